package com.quadano.rotor.jingjing;

/**
 * Attribute ids used in XML files.
 */
public final class AttrIds {

  /**
   * Each CircleImageView_* constant is an index into this array: border_width 0 picks 2130771968,
   * border_color 1 picks 2130771969.
   */
  public final static int CircleImageView[] = {
    2130771968, 2130771969
  };
  public final static int CircleImageView_border_color = 1;
  public final static int CircleImageView_border_width = 0;

  /**
   * The ProgressWheel_* constants below index this array and use each of 0 to 13 once; pwBarColor
   * 3 picks 2130771973.
   */
  public final static int ProgressWheel[] = {
    2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983
  };
  public final static int ProgressWheel_pwBarColor = 3;
  public final static int ProgressWheel_pwBarLength = 11;
  public final static int ProgressWheel_pwBarWidth = 10;
  public final static int ProgressWheel_pwCircleColor = 8;
  public final static int ProgressWheel_pwContourColor = 12;
  public final static int ProgressWheel_pwContourSize = 13;
  public final static int ProgressWheel_pwDelayMillis = 7;
  public final static int ProgressWheel_pwRadius = 9;
  public final static int ProgressWheel_pwRimColor = 4;
  public final static int ProgressWheel_pwRimWidth = 5;
  public final static int ProgressWheel_pwSpinSpeed = 6;
  public final static int ProgressWheel_pwText = 0;
  public final static int ProgressWheel_pwTextColor = 1;
  public final static int ProgressWheel_pwTextSize = 2;
}
