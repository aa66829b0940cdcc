// Stand-in for the Parties plugin's PartyPlayer (Parties is not available here).
package com.alessiodp.parties.api.interfaces;

import java.util.UUID;

public interface PartyPlayer {

    UUID getPlayerUUID();

    boolean isInParty();

    UUID getPartyId();
}
