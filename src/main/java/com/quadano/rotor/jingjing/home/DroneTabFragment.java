/*
 * Shows the drone's connection status and actions, sends connect and disconnect requests to
 * JJSerialService, and redraws when state broadcasts arrive. A request is an Intent to
 * startService carrying a cmd extra, 1 to connect and 2 to disconnect. State comes back as local
 * broadcasts with the drone_state action, which DroneStateReceiver hands to updateConnectState.
 * The receiving objects must be set up in onActivityCreated before onStart registers them, and
 * onStop unregisters them, so the views only change while the fragment is started. The inflated
 * view is kept in rootView and reused when the pager rebuilds the fragment's view.
 */
package com.quadano.rotor.jingjing.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.Drone;
import com.quadano.rotor.jingjing.core.service.JJSerialService;
import com.quadano.rotor.jingjing.drone.DroneSettingActivity;
import com.quadano.rotor.jingjing.drone.ParrotPortraitActivity;
import com.quadano.rotor.jingjing.protocol.IntroAcitivty;

/**
 * Drone tab: connection state and drone actions.
 */
public class DroneTabFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private Button connectButton;
    private TextView connectTipsText;
    private TextView statusText;
    private ImageView rotorImage;
    private Button zipaiButton;
    private ImageView menuButton;
    private Button disconnectButton;

    public int connectState = -1;

    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    /**
     * Drone connection state broadcast
     */
    private IntentFilter droneStateFilter;
    /**
     * Created in onActivityCreated, registered in onStart and unregistered in onStop. Register and unregister
     * must stay paired.
     */
    private BroadcastReceiver droneStateReceiver;

    /**
     * The receiver must be the same instance registered in onStart, or LocalBroadcastManager has
     * nothing to remove.
     */
    private void unregisterDroneReceiver() {
        localBroadcastManager.unregisterReceiver(droneStateReceiver);
    }

    /**
     * Asks the serial service to connect the drone.
     */
    private void connectDrone() {
        // The button stays disabled until the next state broadcast reaches updateConnectState, so
        // repeated taps cannot queue more connect requests.
        connectButton.setEnabled(false);
        statusText.setText(R.string.connect_status_connecting);
        Intent startIntent = new Intent(getActivity(), JJSerialService.class);
        // Command code 1 requests a connect. disconnectDrone sends 2 to the same service.
        startIntent.putExtra("cmd", 1);
        getActivity().startService(startIntent);
    }

    /**
     * Asks the serial service to disconnect the drone.
     */
    private void disconnectDrone() {
        // Unlike connectDrone, this leaves the buttons and status text as they are until a state
        // broadcast arrives.
        Intent startIntent = new Intent(getActivity(), JJSerialService.class);
        startIntent.putExtra("cmd", 2);
        getActivity().startService(startIntent);
    }

    private void openParrotPortrait() {
        Intent intent = new Intent(getActivity(), ParrotPortraitActivity.class);
        startActivity(intent);
    }

    private void openDroneSettings() {
        Intent intent = new Intent(getActivity(), DroneSettingActivity.class);
        startActivity(intent);
    }

    private void openIntro() {
        Intent intent = new Intent(getActivity(), IntroAcitivty.class);
        startActivity(intent);
    }

    public static DroneTabFragment newInstance() {
        DroneTabFragment fragment = new DroneTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the layout once and reuses it, detaching it from any old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.hometab_drone, container, false);
            initViews(rootView);
        }

        // On a rebuild the kept view can still sit in the old container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connectBt:
                // A connect request is sent only while the drone is unconnected. In any other state
                // the tap does nothing.
                if (JJApp.drone.getDroneState() == Drone.DRONE_STATE_UNCONNECT) {
                    connectDrone();
                }
                break;
            case R.id.disconnectBt:
                // Disconnect is sent without checking the drone state, unlike connect.
                disconnectDrone();
                break;
            case R.id.zipaiBt:
                openParrotPortrait();
                break;
            case R.id.menuBt:
                openDroneSettings();
                break;
            case R.id.introBt:
                openIntro();
                break;
        }
    }


    /**
     * Runs only once for each fragment instance, because onCreateView reuses rootView. Until the
     * first state broadcast, visibility comes from the layout.
     */
    private void initViews(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.titleTv);
        titleText.setText(R.string.drone_mydrone);

        menuButton = (ImageView) view.findViewById(R.id.menuBt);
        menuButton.setImageResource(R.drawable.dronetab_setting);
        menuButton.setOnClickListener(this);

        rotorImage = (ImageView) view.findViewById(R.id.rotorIv);
        statusText = (TextView) view.findViewById(R.id.statusTv);
        connectTipsText = (TextView) view.findViewById(R.id.connectTipsTv);

        connectButton = (Button) view.findViewById(R.id.connectBt);
        connectButton.setOnClickListener(this);

        zipaiButton = (Button) view.findViewById(R.id.zipaiBt);
        zipaiButton.setOnClickListener(this);

        disconnectButton = (Button) view.findViewById(R.id.disconnectBt);
        disconnectButton.setOnClickListener(this);

        TextView introButton = (TextView) view.findViewById(R.id.introBt);
        // Paint.setFlags replaces the whole flag set, so underline is the only flag left on the
        // intro text's paint.
        introButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        introButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager only delivers broadcasts sent through the same process-wide instance, so the
        // sender has to use LocalBroadcastManager too.
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getActivity());
        droneStateFilter = new IntentFilter();
        // Only intents with exactly this action string reach droneStateReceiver.
        droneStateFilter.addAction("com.quadano.rotor.jingjing.drone_state");
        // Built after the activity exists so that localBroadcastManager is ready before the first
        // onStart call to registerDroneReceiver.
        droneStateReceiver = new DroneStateReceiver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the pair balanced across every start
        // and stop cycle.
        registerDroneReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterDroneReceiver();
    }

    private void registerDroneReceiver() {
        localBroadcastManager.registerReceiver(droneStateReceiver, droneStateFilter);
    }

    /**
     * Updates the views for the given connection state.
     */
    protected void updateConnectState(int connectState) {
        // Runs for every state value, including ones no case handles, and undoes the disable done
        // in connectDrone.
        connectButton.setEnabled(true);

        switch (connectState) {
            // States 1 and 3 both give the unconnected layout. For example, state 2 hides the
            // connect button and tips and shows the portrait, menu and disconnect controls, and a
            // value such as 0 changes nothing here.
            case 1:
            case 3:
                rotorImage.setImageResource(R.drawable.dronetab_rotor_unconnect);
                statusText.setText(R.string.connect_status_unconnected);
                statusText.setTextColor(getResources().getColor(
                        R.color.dronetab_unconnect));
                zipaiButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.GONE);
                connectButton.setVisibility(View.VISIBLE);
                connectTipsText.setVisibility(View.VISIBLE);
                break;
            case 2:
                rotorImage.setImageResource(R.drawable.dronetab_rotor_connected);
                statusText.setText(R.string.connect_status_connected);
                statusText.setTextColor(getResources().getColor(
                        R.color.dronetab_connected));
                zipaiButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                disconnectButton.setVisibility(View.VISIBLE);
                connectButton.setVisibility(View.GONE);
                connectTipsText.setVisibility(View.GONE);
                break;
        }
    }

}
