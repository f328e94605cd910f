package com.tortavel.audioconverter;

/**
 * Empty marker class for data binding.
 */
public class DataBindingTriggerClass {

}
