package com.zenlemex.chatapp.activity;

/** Creating a family. */
public class CreateFamilyActivity extends ExtrasActivity {
}
