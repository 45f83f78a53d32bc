// Part of the shop's server stand-in (see ShopServer): sign-in and the user's account.
// XML, under /1.2/user/:
//   GET accesstoken?username=&password=&shopId=  (consumer-signed) -> the user's access token;
//       an unknown email address or a wrong password -> 401, error code 2001
//   GET details  (user-signed)                     -> the user's id and email address
//   GET exists?emailAddress=  (consumer-signed)    -> the user's id, or no user element
//   POST signout?userId=&username=  (user-signed)  -> <response status="ok"/>; the token is forgotten
// JSON:
//   POST /1.2/user/create  (consumer-signed) {"email","password","country","shopId"} -> {"status":"ok","userId"}
//       or, with status 200, {"status":"error","errorCode","errorMessage"}: 1001 a malformed email
//       address, 1002 a password under 6 characters, 1003 an address with an account already
//   POST /1.2/newsletter/signup?oauth_consumer_key= {"email"} -> {"status":"ok"}
//   POST /1.2/push/tags  (consumer-signed) {"deviceId","enabled","tags"} -> {"status":"ok"}
// The accounts, sign-ups and push tags are kept (see ShopServer.getRecords).
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class UserHandler implements ShopServer.Handler {

    private final ShopServer server;

    UserHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final ShopData data = server.data();
        final String path = request.context.substring(ShopServer.API.length() + 1) + request.path;
        final boolean get = request.method.equals("GET");
        switch (path) {
            case "user/accesstoken": {
                request.authenticate(false, true);
                final ObjectNode user = data.userByEmail(String.valueOf(request.param("username")));
                if (user == null || !user.path("password").asText().equals(request.param("password"))) {
                    throw new ShopServer.HttpError(401, ShopServer.HttpError.INVALID_CREDENTIALS, "invalid email address or password", true);
                }
                final String[] token = data.signIn(user.path("id").asLong());
                request.sendOk("<accessToken><token>" + token[0] + "</token><secret>" + token[1] + "</secret></accessToken>");
                return;
            }
            case "user/details":
                request.sendOk(userXml(data.user(request.authenticate(true, true))));
                return;
            case "user/exists": {
                request.authenticate(false, true);
                final ObjectNode user = data.userByEmail(String.valueOf(request.param("emailAddress")));
                request.sendOk(user != null ? userXml(user) : "");
                return;
            }
            case "user/signout":
                request.authenticate(true, true);
                data.signOut(request.param("oauth_token"));
                request.sendOk("");
                return;
            case "user/create": {
                request.authenticate(false, false);
                final JsonNode account = request.jsonBody();
                final String email = account.path("email").asText("").trim();
                final String password = account.path("password").asText("");
                final ObjectNode answer = ShopServer.JSON.createObjectNode();
                synchronized (data) {
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        answer.put("status", "error").put("errorCode", 1001).put("errorMessage", "invalid email address");
                    } else if (password.length() < 6) {
                        answer.put("status", "error").put("errorCode", 1002).put("errorMessage", "the password needs 6 characters or more");
                    } else if (data.userByEmail(email) != null) {
                        answer.put("status", "error").put("errorCode", 1003).put("errorMessage", "the email address has an account already");
                    } else {
                        answer.put("status", "ok").put("userId", data.addUser(email, password).path("id").asLong());
                        data.record("account", ShopServer.JSON.createObjectNode().put("email", email).put("country", account.path("country").asText(null)).put("shopId", account.path("shopId").asText(null)));
                    }
                }
                request.sendJson(200, answer);
                return;
            }
            case "newsletter/signup": {
                request.consumer(false);
                final String email = request.jsonBody().path("email").asText("");
                if (!email.contains("@")) {
                    throw new ShopServer.HttpError(400, ShopServer.HttpError.BAD_REQUEST, "invalid email address", false);
                }
                data.record("newsletter", ShopServer.JSON.createObjectNode().put("email", email));
                request.sendJson(200, ShopServer.JSON.createObjectNode().put("status", "ok"));
                return;
            }
            case "push/tags":
                request.authenticate(false, false);
                data.record("pushtags", request.jsonBody());
                request.sendJson(200, ShopServer.JSON.createObjectNode().put("status", "ok"));
                return;
            default:
                throw new ShopServer.HttpError(get ? 404 : 405, ShopServer.HttpError.NOT_FOUND, "no such resource: " + path, true);
        }
    }

    private static String userXml(final ObjectNode user) {
        return "<user><id>" + user.path("id").asLong() + "</id><email>" + ShopServer.escape(user.path("email").asText()) + "</email></user>";
    }
}
