package uk.co.braratra.commons.eo.server.locker;

import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Adds no codes of its own and uses the generic network result codes as they are.
 */
public class SCMGetUserLockerPageJob$ResultCode extends SCMServerUtil.GenericNetworkResultCode {

}
