/*
 * Opens the family declaration screen and hands the family id on as the "fid" extra, which may be
 * null.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent

/** A family's declaration (extra fid). */
class FamilyDeclarationActivity : ExtrasActivity() {
    companion object {
        fun start(context: Context, fid: String?) =
            context.startActivity(Intent(context, FamilyDeclarationActivity::class.java).putExtra("fid", fid))
    }
}
