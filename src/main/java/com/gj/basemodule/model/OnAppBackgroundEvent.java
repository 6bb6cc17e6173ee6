package com.gj.basemodule.model;

/**
 * Posted on EventBus by BaseApp's activity tracking.
 */
public class OnAppBackgroundEvent {
}
