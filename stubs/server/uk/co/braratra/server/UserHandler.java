// Part of the shop's server stand-in (see ShopServer): sign-in and the user look-ups, under
// /1.2/user/, answered in XML.
//   GET accesstoken?username=&password=&shopId=  (consumer-signed) -> the user's access token;
//       an unknown email address or a wrong password -> 401, error code 2001
//   GET details  (user-signed)                     -> the user's id and email address
//   GET exists?emailAddress=  (consumer-signed)    -> the user's id, or no user element
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class UserHandler implements ShopServer.Handler {

    private final ShopServer server;

    UserHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        if (!request.method.equals("GET")) {
            throw new ShopServer.HttpError(405, ShopServer.HttpError.BAD_REQUEST, "method not allowed", true);
        }
        switch (request.path) {
            case "accesstoken": {
                request.authenticate(false, true);
                final ObjectNode user = server.data().userByEmail(String.valueOf(request.param("username")));
                if (user == null || !user.path("password").asText().equals(request.param("password"))) {
                    throw new ShopServer.HttpError(401, ShopServer.HttpError.INVALID_CREDENTIALS, "invalid email address or password", true);
                }
                final String[] token = server.data().signIn(user.path("id").asLong());
                request.sendXml(200, "<response status=\"ok\" version=\"1.2\"><accessToken><token>" + token[0] + "</token><secret>" + token[1] + "</secret></accessToken></response>");
                return;
            }
            case "details": {
                final ObjectNode user = server.data().user(request.authenticate(true, true));
                request.sendXml(200, "<response status=\"ok\" version=\"1.2\">" + userXml(user) + "</response>");
                return;
            }
            case "exists": {
                request.authenticate(false, true);
                final ObjectNode user = server.data().userByEmail(String.valueOf(request.param("emailAddress")));
                request.sendXml(200, "<response status=\"ok\" version=\"1.2\">" + (user != null ? userXml(user) : "") + "</response>");
                return;
            }
            default:
                throw new ShopServer.HttpError(404, ShopServer.HttpError.NOT_FOUND, "no such resource: " + request.path, true);
        }
    }

    private static String userXml(final ObjectNode user) {
        return "<user><id>" + user.path("id").asLong() + "</id><email>" + ShopServer.escape(user.path("email").asText()) + "</email></user>";
    }
}
