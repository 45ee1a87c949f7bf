/*
 * Declares an empty class with no fields or methods.
 */
package com.eltemex.geoblocks;

public class gDAct {

}
