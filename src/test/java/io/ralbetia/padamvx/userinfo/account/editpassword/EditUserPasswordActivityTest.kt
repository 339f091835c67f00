/*
 * Tests the password form: its button is enabled only once all three fields are filled, a
 * mismatched confirmation or a wrong current password is refused and leaves the stored password as
 * it was, and a good change clears the form and lets the rider log in with the new password.
 */
package io.ralbetia.padamvx.userinfo.account.editpassword

import android.widget.Button
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.userinfo.account.fields
import io.ralbetia.padamvx.userinfo.account.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EditUserPasswordActivityTest : BackendTest() {

    @Test
    fun changesThePasswordOnceTheFormIsRight() {
        val rider = logInAs(password = "secret1")
        val screen = open(Nodes.editUserPasswordPage.activityClass as Class<EditUserPasswordActivity>)
        val button = screen.findViewById<Button>(R.id.btn_user_edit_password_validate)
        // The form's three EditTexts are, in order, the current, the new and the confirmation
        // field.
        val (current, new, confirm) = screen.fields(R.id.recyclerView_user_edit_password_form)
        fun submit(cur: String, pw: String, again: String) {
            current.setText(cur); new.setText(pw); confirm.setText(again)
            button.performClick()
        }

        assertFalse(button.isEnabled)
        current.setText("secret1"); new.setText("secret2")
        assertFalse(button.isEnabled)
        confirm.setText("secret2")
        assertTrue(button.isEnabled)

        // The new password and its confirmation differ, so the password-mismatch message is shown.
        submit("secret1", "secret2", "secret3")
        assertEquals(screen.getString(R.string.FLOW_HELPER_FAILURE_PASSWORD), errorShown())

        // A wrong current password comes back both as an error on that field and in the error
        // dialog; the rider's password stays secret1.
        submit("wrong", "secret2", "secret2")
        awaitUntil { current.error != null }
        assertEquals("Wrong password", current.error.toString())
        assertEquals("Wrong password", errorShown())
        assertEquals("secret1", rider.password)

        submit("secret1", "secret2", "secret2")
        awaitUntil { rider.password == "secret2" }
        awaitUntil { current.text.isEmpty() }
        assertFalse(button.isEnabled)
        Ralbetia.loginService.logOut()
        // Logging out and back in with secret2 must succeed, which shows the backend took the new
        // password.
        call<Unit> { ok, ko -> Ralbetia.loginService.logIn(ParametersManager.serverParameters.userSettings.loginType, "rider@example.com", "secret2", { ok(Unit) }, { m, c, _ -> ko(m, c) }) }.getOrThrow()
    }
}
