package com.zenlemex.chatapp.widgets

/** The user confirmed that the account is to be deleted. */
class DeleteAccountEvent
