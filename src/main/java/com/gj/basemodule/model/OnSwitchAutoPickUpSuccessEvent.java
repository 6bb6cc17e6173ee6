package com.gj.basemodule.model;

/** The auto-pickup switch answered its new state. */
public class OnSwitchAutoPickUpSuccessEvent {
}
