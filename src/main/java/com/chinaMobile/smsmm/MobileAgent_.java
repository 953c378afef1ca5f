/*
 * Empty subclass that inherits every static member of MobileAgent unchanged.
 */
package com.chinaMobile.smsmm;

public class MobileAgent_ extends MobileAgent{
}
