package com.gj.rong.presenter;

/**
 * The presenter of the conversation screens (ChatContract.ConversationView); its members come with the screens that use it.
 */
public class RongConversationPresenter {
}
