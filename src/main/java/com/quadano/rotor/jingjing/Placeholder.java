/*
 * Declares an empty final class that has no fields or methods.
 */
package com.quadano.rotor.jingjing;

public final class Placeholder {

}
