// Stand-in for an economy plugin behind Vault: balances kept in memory by player name.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {

    private final Map<String, Double> balances = new HashMap<String, Double>();

    @Override
    public synchronized double getBalance(OfflinePlayer player) {
        Double balance = balances.get(player.getName());
        return balance == null ? 0 : balance;
    }

    @Override
    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player) + amount;
        balances.put(player.getName(), balance);
        return new EconomyResponse(amount, balance, ResponseType.SUCCESS, null);
    }

    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (balance < amount)
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        balances.put(player.getName(), balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }
}
