/*
 * Shows the call dialog under Robolectric and prints what it displays. It builds a host Activity,
 * prints the result of resource set-up, creates the shared engine and registers three users before
 * the dialog is built. It then shows the dialog, drains the main looper and walks its window depth
 * first, printing every visible text and button.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.agora.IntentData;
import com.uzmap.pkg.uzmodules.agora.RtcDelegate;
import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A caller opens the call dialog in its Activity for itself and two others; prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class CallDialogExample {
    @Test
    public void openACall() {
        Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        System.out.println("resources found: " + ResourcesId.init(activity));
        RtcDelegate.init(activity, "your-agora-app-id");
        List<UserInfos> users = new ArrayList<UserInfos>();
        // The first user is the caller (isMyself), with the uid 1001 that IntentData also passes
        // as userId; the other two differ only in which names they carry.
        users.add(user(1001, true, "Alice", null));
        users.add(user(1002, false, null, "bob"));
        users.add(user(1003, false, null, null));
        UserInfos.setCurUsers(users);
        // Type 1 is not the voice type 2, the empty record key records nothing and the empty
        // encryption key leaves the call unencrypted.
        ChatActivity dialog = new ChatActivity(activity, new IntentData(1, "room-1", "channel-key", "", 1001, "", ""));
        dialog.show();
        // Runs the work queued on the main looper so that whatever the dialog posted while showing
        // has happened before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(dialog.getWindow().getDecorView());
    }

    private static UserInfos user(int id, boolean myself, String realName, String userName) {
        UserInfos user = new UserInfos();
        user.userId = id;
        user.isMyself = myself;
        user.realName = realName;
        user.userName = userName;
        return user;
    }

    /**
     * An invisible or gone view is skipped with its whole subtree. A Button is a TextView, so it
     * is labelled inside the TextView branch.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println((view instanceof Button ? "button: " : "text: ") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
