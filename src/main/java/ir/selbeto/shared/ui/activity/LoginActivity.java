package ir.selbeto.shared.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.fragment.SignInFragment;
import ir.selbeto.shared.utils.CExceptionHandler;

/**
 * Hosts the sign-in form in container_body. SignInFragment swaps RegisterFragment into the same
 * container on the back stack, and both open MapsActivity and finish this activity on success.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CExceptionHandler(this, getApplicationContext()));
        setContentView(R.layout.activity_login);
        // After recreation the fragment manager restores the shown form itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, new SignInFragment())
                    .commit();
        }
    }
}
