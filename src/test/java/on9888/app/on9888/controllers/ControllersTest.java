/*
 * Runs each app controller against a fresh ApiServer on a free port. The base URL, agent code 510
 * and server s2 are set as system properties in setUp and cleared in tearDown, so every test
 * starts with no members and no tokens. Tests chain calls as the app does: register answers a
 * password, login with it answers a token, and loggedIn stores that token for the account and
 * deposit calls. The last test points the base URL at a closed port to check the empty answer on a
 * failed connection.
 */
package on9888.app.on9888.controllers;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.ApiServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ControllersTest {

    /**
     * TemporaryFolder gives a fresh directory for each test and deletes it afterwards; it holds
     * the slip file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0);
        System.setProperty("on9888.baseUrl", "http://localhost:" + server.getPort() + "/");
        // The agent and server values travel with the requests; the answers echo them, for example
        // the server s2 in the registered account and the a510_ prefix in usernames.
        System.setProperty("on9888.agentCode", "510");
        System.setProperty("on9888.server", "s2");
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port, and clearing the properties sends other test classes
        // back to Constant's defaults.
        server.stop();
        System.clearProperty("on9888.baseUrl");
        System.clearProperty("on9888.agentCode");
        System.clearProperty("on9888.server");
    }

    private JSONObject register(String phone) throws Exception {
        RegisterController register = new RegisterController(context);
        register.setPhoneNumber(phone);
        return new JSONObject(register.execute().get());
    }

    private JSONObject login(String phone, String password) throws Exception {
        LoginController login = new LoginController(context);
        login.setLogin(phone);
        login.setPassword(password);
        return new JSONObject(login.execute().get());
    }

    /** Registers and logs in, and stores the token where the app keeps it. */
    private String loggedIn(String phone) throws Exception {
        // The password from the register answer goes straight into login; a second register of the
        // same phone would fail instead.
        String token = login(phone, register(phone).getString("password")).getString("token");
        // commit writes synchronously, so the token is stored before the next controller reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userToken", token).commit();
        return token;
    }

    private String deposit(File slip) throws Exception {
        DepositController deposit = new DepositController(context);
        deposit.setCredit("100");
        deposit.setBankTime("2026-12-17 10:00");
        deposit.setType("online");
        deposit.setBankAcc("Maybank:Ali:123");
        deposit.setGame("a510_0123");
        deposit.setImageName("slip.jpg");
        deposit.setSlip(slip);
        return deposit.execute().get();
    }

    @Test
    public void registeredMemberLogsInWithTheAnsweredPasswordOnly() throws Exception {
        JSONObject registered = register("0123456789");
        assertEquals("success", registered.getString("status"));
        assertEquals("s2", registered.getJSONObject("account").getString("server"));
        // Registering the same phone a second time answers an error status rather than a new
        // password.
        assertEquals("error", register("0123456789").getString("status"));

        // The token must be 32 characters long, and a wrong password must give an error status
        // instead of a token.
        assertEquals(32, login("0123456789", registered.getString("password")).getString("token").length());
        assertEquals("error", login("0123456789", "wrong").getString("status"));
    }

    @Test
    public void forgottenPasswordGivesOneThatLogsIn() throws Exception {
        register("0111");
        ForgetPasswordController forget = new ForgetPasswordController(context);
        forget.setPhoneNumber("0111");
        // The forgotten-password answer carries a new password, and login must accept it.
        String password = new JSONObject(forget.execute().get()).getString("password");
        assertEquals("success", login("0111", password).getString("status"));
    }

    @Test
    public void myGameAccountsListsTheStoredTokensAccounts() throws Exception {
        loggedIn("0122");
        JSONObject answer = new JSONObject(new MyGameAccountController(context).execute().get());
        // The username is built as "a" plus agent 510 plus "_" plus the phone number, giving
        // a510_0122.
        assertEquals("a510_0122", answer.getJSONArray("accounts").getJSONObject(0).getString("username"));
    }

    @Test
    public void depositWithSlipIsPendingAndWithoutSlipFails() throws Exception {
        loggedIn("0133");
        File slip = folder.newFile("slip.jpg");
        // 1234 zero bytes are written, so slipSize 1234 in the answer shows the whole file was
        // uploaded, and slip echoes the file name.
        Files.write(slip.toPath(), new byte[1234]);
        JSONObject kept = new JSONObject(deposit(slip)).getJSONObject("deposit");
        assertEquals("P", kept.getString("status"));
        assertEquals("slip.jpg", kept.getString("slip"));
        assertEquals(1234, kept.getInt("slipSize"));
        // With a null slip the controller returns this plain message rather than JSON, so the raw
        // string is compared.
        assertEquals("Image Upload fail!", deposit(null));
    }

    @Test
    public void infoAnswersTheAgentsBanks() throws Exception {
        JSONObject info = new JSONObject(new InfoController(context).execute().get());
        assertEquals(context.getPackageName(), info.getString("package"));
        assertEquals("510", info.getString("agent"));
        // The bank title must have three colon-separated fields, the shape BankAdapter splits into
        // bank, owner and account.
        assertEquals(3, info.getJSONArray("banks").getJSONObject(0).getString("title").split(":").length);
    }

    @Test
    public void unreachableServerGivesEmptyAnswer() throws Exception {
        int port;
        // The socket binds a free port and closes at once, so the port most likely has nothing
        // listening when the controller connects.
        try(ServerSocket socket = new ServerSocket(0)){
            port = socket.getLocalPort();
        }
        System.setProperty("on9888.baseUrl", "http://localhost:" + port + "/");
        // A failed connection yields an empty string from get() rather than an exception.
        assertEquals("", new InfoController(context).execute().get());
    }
}
