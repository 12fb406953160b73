package ba.studomat.application.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ba.studomat.application.Fragment.AppIntroFragment;
import ba.studomat.application.Util.ProgressIndicatorController;
import ba.studomat.application.Util.SingletonApp;

import com.github.paolorotolo.appintro.AppIntro;

/**
 * The launcher. On the first run it asks for the universities and the interests, then goes on to
 * loading, which sends them; later runs go straight to loading.
 */
public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro library shows its first slide even while finishing, so the slides are added on
        // every run.
        addSlide(AppIntroFragment.newInstance(0));
        addSlide(AppIntroFragment.newInstance(1));
        setCustomIndicator(new ProgressIndicatorController());

        SingletonApp.getInstance().setContext(getApplicationContext());
        if (!SingletonApp.getInstance().isFirstTime()) {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishIntro();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finishIntro();
    }

    private void finishIntro() {
        getSharedPreferences(SingletonApp.APP_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(SingletonApp.getInstance().IS_FIRST_TIME, false).apply();
        startActivity(new Intent(this, LoadingActivity.class).putExtra("isGCM", true));
        finish();
    }
}
