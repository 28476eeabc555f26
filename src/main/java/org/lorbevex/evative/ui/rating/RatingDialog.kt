/*
 * Builds a plain AlertDialog from rate_request. The OK button has no listener, so it only
 * dismisses the dialog.
 */
package org.lorbevex.evative.ui.rating

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import pone.mods.edition.R

/**
 * Asks the user to rate the app; OK closes it.
 */
class RatingDialog : DialogFragment()
{
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setMessage(R.string.rate_request)
        .setPositiveButton(android.R.string.ok, null)
        .create()
}
