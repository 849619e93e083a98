package mtel.wacow;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import mtel.wacow.fragment.main.AdvancedSearchFragment;
import mtel.wacow.fragment.main.InformationFragment;
import mtel.wacow.fragment.main.MyPocketFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.localdb.DatabaseHelper;
import mtel.wacow.params.ParamsManager;
import mtel.wacow.prefs.PrefsHelper;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.util2.AppHelper;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server in-process for a test class and points the app at it. Volley answers
 * on the main looper, so tests idle it until what they wait for has arrived.
 */
public abstract class AppTestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("wacow.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static fields; forget the
     * database, prefs and context-holding singletons the app keeps there, as a new process would.
     */
    @After
    public void forgetProcessState() throws Exception {
        forget(BaseDao.class, "mDatabase");
        forget(DatabaseHelper.class, "instance");
        forget(PrefsHelper.class, "prefs", "editor", "context");
        forget(ParamsManager.class, "paramsManager");
        forget(ApiClient.class, "instance");
        forget(AdvancedSearchFragment.class, "location");
        forget(MyPocketFragment.class, "cachedPocket");
        forget(InformationFragment.class, "adverts");
        AppHelper.badgeCount = 0;
        Field queue = mtel.wacow.network.ApiClient.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        forget(mtel.wacow.network.ApiClient.class, "instance", "requestQueue");
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    private static void forget(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Signs a member in through the app's own SMS calls (register, then the code the stand-in
     * sent), so the member is saved in UserSettings as the sign-in screens save it.
     */
    public static String signIn(final Context context, final String phone) throws Exception {
        final Object[] answer = new Object[1];
        ApiClient.getInstance(context).register(phone, new Answer(answer));
        waitFor(answered(answer));
        answer[0] = null;
        ApiClient.getInstance(context).sendSms(phone, server.smsCode(phone), new Answer(answer));
        waitFor(answered(answer));
        return UserSettings.getString(context, UserSettings.memberIdKey);
    }

    public static Callable<Boolean> answered(final Object[] answer) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        };
    }

    /** Keeps the first answer (result, results or error) in answer[0]. */
    public static class Answer implements ResultCallback {
        private final Object[] answer;

        public Answer(Object[] answer) {
            this.answer = answer;
        }

        public void onResult(Object result) {
            answer[0] = result == null ? "" : result;
        }

        public void onResults(Object[] result) {
            answer[0] = result == null ? new Object[0] : result;
        }

        public void onCancel() {
        }

        public void onError(Object error) {
            answer[0] = new AssertionError(error);
        }

        public void onEmpty() {
        }
    }

    /** Waits until every request the app queued has been answered and the answer handled. */
    public static void settle() throws Exception {
        Field q = mtel.wacow.network.ApiClient.class.getDeclaredField("requestQueue");
        q.setAccessible(true);
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        final Set<?> current = (Set<?>) f.get(q.get(null));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (current) {
                    return current.isEmpty();
                }
            }
        });
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
