/*
 * Adapts a FamilyApplyFragment into a one-argument function: each invoke casts its argument to
 * FamilyMemberModel, passes it to onMemberItemClick, and returns null.
 */
package com.zenlemex.chatapp.fragments;

import com.zenlemex.chatapp.model.FamilyMemberModel;

import kotlin.jvm.functions.Function1;

public final class FamilyMemberCallback implements Function1 {
  public final FamilyApplyFragment fragment;

  public FamilyMemberCallback(FamilyApplyFragment familyApplyFragment) {
    this.fragment = familyApplyFragment;
  }

  @Override
  public final Object invoke(Object obj) {
    this.fragment.onMemberItemClick((FamilyMemberModel) obj);
    return null;
  }
}
