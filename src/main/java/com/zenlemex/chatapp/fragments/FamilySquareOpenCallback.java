/*
 * Adapts a FamilySquareListFragment into a one-argument function: invoke casts its argument to
 * FamilyCreateResponse, passes it to onOpenFamilyItem and returns null, so an argument of another
 * type throws ClassCastException.
 */
package com.zenlemex.chatapp.fragments;

import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import kotlin.jvm.functions.Function1;

public final class FamilySquareOpenCallback implements Function1 {
  public final FamilySquareListFragment fragment;

  public FamilySquareOpenCallback(FamilySquareListFragment familySquareListFragment) {
    this.fragment = familySquareListFragment;
  }

  @Override
  public final Object invoke(Object obj) {
    this.fragment.onOpenFamilyItem((FamilyCreateResponse) obj);
    return null;
  }
}
