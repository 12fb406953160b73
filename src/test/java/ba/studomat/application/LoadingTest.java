package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Model.PostList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoadingTest extends AppTest {

    @Test
    public void loadsFeaturedThenOtherPostsAndOpensTheFeed() throws Exception {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor(() -> shadowOf(loading.get()).peekNextStartedActivity() != null);
        Intent main = shadowOf(loading.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(5, ((PostList) main.getSerializableExtra("topPosts")).getPosts().size());
        assertEquals(12, ((PostList) main.getSerializableExtra("mainPosts")).getPosts().size());
    }
}
