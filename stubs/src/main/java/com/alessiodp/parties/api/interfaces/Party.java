// Stand-in for the Parties plugin's Party (Parties is not available here).
package com.alessiodp.parties.api.interfaces;

import java.util.Set;
import java.util.UUID;

public interface Party {

    UUID getId();

    String getName();

    UUID getLeader();

    Set<PartyPlayer> getOnlineMembers();
}
