// Stand-in for the Parties plugin: parties kept in memory, made by the console's party line.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alessiodp.parties.api.interfaces.PartiesAPI;
import com.alessiodp.parties.api.interfaces.Party;
import com.alessiodp.parties.api.interfaces.PartyPlayer;

import org.bukkit.Bukkit;

public class PartiesStandIn implements PartiesAPI {

    public static final PartiesStandIn API = new PartiesStandIn();

    private static final Map<UUID, Party> PARTIES = new ConcurrentHashMap<UUID, Party>();
    // player UUID -> party id
    private static final Map<UUID, UUID> MEMBERSHIP = new ConcurrentHashMap<UUID, UUID>();

    /** A party led by leader (named after it) with the given members; a player leaves any earlier party. */
    public static Party createParty(String leader, List<String> members) {
        final UUID id = UUID.randomUUID();
        final UUID leaderId = uuid(leader);
        final Set<UUID> uuids = new LinkedHashSet<UUID>();
        uuids.add(leaderId);
        for (String member : members)
            uuids.add(uuid(member));
        for (UUID member : uuids)
            MEMBERSHIP.put(member, id);
        Party party = new Party() {
            public UUID getId() { return id; }
            public String getName() { return leader; }
            public UUID getLeader() { return leaderId; }
            public Set<PartyPlayer> getOnlineMembers() {
                Set<PartyPlayer> online = new LinkedHashSet<PartyPlayer>();
                for (UUID member : uuids)
                    if (id.equals(MEMBERSHIP.get(member)) && Bukkit.getPlayer(member) != null)
                        online.add(API.getPartyPlayer(member));
                return online;
            }
        };
        PARTIES.put(id, party);
        return party;
    }

    /** The stand-in Player's UUID for a name. */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public PartyPlayer getPartyPlayer(final UUID uuid) {
        final UUID partyId = MEMBERSHIP.get(uuid);
        return new PartyPlayer() {
            public UUID getPlayerUUID() { return uuid; }
            public boolean isInParty() { return partyId != null; }
            public UUID getPartyId() { return partyId; }
        };
    }

    @Override
    public Party getParty(UUID id) {
        return PARTIES.get(id);
    }
}
