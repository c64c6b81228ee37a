/*
 * Drives the app's controllers in sequence under Robolectric against an ApiServer from stubs, and
 * prints every answer: register, login, list game accounts, deposit with a slip file, then info,
 * whose banks and supports are rendered through BankAdapter and SupportAdapter. Each call feeds
 * the next one. The password comes from the register answer, and the login token is stored under
 * userToken in default shared preferences before the account and deposit calls. The first listed
 * game account becomes the deposit target.
 */
package on9888.app.on9888;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import on9888.app.on9888.adapters.BankAdapter;
import on9888.app.on9888.adapters.SupportAdapter;
import on9888.app.on9888.controllers.DepositController;
import on9888.app.on9888.controllers.InfoController;
import on9888.app.on9888.controllers.LoginController;
import on9888.app.on9888.controllers.MyGameAccountController;
import on9888.app.on9888.controllers.RegisterController;
import on9888.app.on9888.models.BankModel;
import on9888.app.on9888.models.SupportModels;
import stubs.ApiServer;

/** Plays the calling app against the API stand-in: mvn test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which getPort reads back. Pointing the base URL
        // property at that port before any controller runs makes the controllers call this server
        // instead of Constant's default.
        ApiServer server = new ApiServer(0);
        System.setProperty("on9888.baseUrl", "http://localhost:" + server.getPort() + "/");
        String phone = "0123456789";

        RegisterController register = new RegisterController(context);
        register.setPhoneNumber(phone);
        // get() waits for the controller's answer string, which here is a JSON object carrying the
        // generated password.
        String registered = register.execute().get();
        System.out.println("register: " + registered);

        LoginController login = new LoginController(context);
        login.setLogin(phone);
        login.setPassword(new JSONObject(registered).getString("password"));
        String loggedIn = login.execute().get();
        System.out.println("login: " + loggedIn);
        // commit writes at once, so the token is in place before the next controller reads it; the
        // account and deposit calls send it back and get an invalid-token error without it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("userToken", new JSONObject(loggedIn).getString("token")).commit();

        String accounts = new MyGameAccountController(context).execute().get();
        System.out.println("my game accounts: " + accounts);

        // A small temporary file serves as the bank slip; deleteOnExit removes it when the JVM
        // ends. A deposit without a slip answers "Image Upload fail!" instead of JSON.
        File slip = File.createTempFile("slip", ".jpg");
        slip.deleteOnExit();
        Files.write(slip.toPath(), "a bank slip".getBytes());
        DepositController deposit = new DepositController(context);
        deposit.setCredit("100");
        deposit.setBankTime("2026-12-17 10:00");
        deposit.setType("online");
        deposit.setBankAcc("Maybank");
        // Deposits into the first listed game account; getJSONObject(0) throws if the account list
        // is empty.
        deposit.setGame(new JSONObject(accounts).getJSONArray("accounts").getJSONObject(0).getString("username"));
        deposit.setImageName(slip.getName());
        deposit.setSlip(slip);
        System.out.println("deposit: " + deposit.execute().get());

        JSONObject info = new JSONObject(new InfoController(context).execute().get());
        System.out.println("info: " + info);
        // The banks and supports arrays of the info answer are copied into the models that the two
        // adapters take.
        List<BankModel> banks = new ArrayList<>();
        JSONArray bankArray = info.getJSONArray("banks");
        for(int i = 0; i < bankArray.length(); i++){
            banks.add(new BankModel(bankArray.getJSONObject(i).getString("title"),
                    bankArray.getJSONObject(i).getString("mobileImage")));
        }
        List<SupportModels> supports = new ArrayList<>();
        JSONArray supportArray = info.getJSONArray("supports");
        for(int i = 0; i < supportArray.length(); i++){
            supports.add(new SupportModels(supportArray.getJSONObject(i).getString("image"),
                    supportArray.getJSONObject(i).getString("value")));
        }
        show(context, "bank row", new BankAdapter(context, banks));
        show(context, "support row", new SupportAdapter(context, supports));
        server.stop();
    }

    private static void show(Context context, String label, android.widget.ListAdapter adapter) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        // A fixed 480 by 800 pixel measure and layout make the detached ListView create its rows.
        // Only rows that fit within that height exist as children and get printed.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        for(int i = 0; i < listView.getChildCount(); i++){
            StringBuilder texts = new StringBuilder();
            collect(listView.getChildAt(i), texts);
            System.out.println(label + ":" + texts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Depth-first walk that appends each TextView's text after a space; views that are neither
        // a TextView nor a ViewGroup add nothing.
        if(view instanceof TextView){
            texts.append(" ").append(((TextView) view).getText());
        }else if(view instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
