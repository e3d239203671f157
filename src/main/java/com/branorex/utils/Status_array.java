/*
 * Serializable class with no fields or methods.
 */
package com.branorex.utils;

import java.io.Serializable;

public class Status_array implements Serializable {
}
