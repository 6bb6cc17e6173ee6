package com.zenlemex.chatapp.activity;

/** The task center. */
public class TaskCenterDialog extends ExtrasActivity {
}
