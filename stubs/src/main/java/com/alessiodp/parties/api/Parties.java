// Stand-in for the Parties plugin's API entry point (Parties is not available here).
package com.alessiodp.parties.api;

import com.alessiodp.parties.api.interfaces.PartiesAPI;

import standin.PartiesStandIn;

public class Parties {

    public static PartiesAPI getApi() {
        return PartiesStandIn.API;
    }
}
