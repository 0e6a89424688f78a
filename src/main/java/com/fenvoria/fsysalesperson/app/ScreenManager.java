/*
 * Declares an empty class with no fields or methods.
 */
package com.fenvoria.fsysalesperson.app;

public class ScreenManager {  
}
