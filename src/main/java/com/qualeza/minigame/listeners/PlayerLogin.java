/*
 * On an allowed login, prepares the player's stored data according to which backends the config
 * enables. Redis data is generated whenever Redis is on, apart from the other checks. With MySQL
 * on, a row is created if the first async lookup reports none, and an empty PlayerData is
 * registered at once, then filled by a second async query. MongoDB only registers an empty
 * PlayerData; with neither, existing data gets its stats hologram back.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Player.PlayerData;
import com.qualeza.minigame.SQL.Callback;
import com.qualeza.minigame.SQL.MySQL;
import com.qualeza.minigame.SQL.Redis;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerLogin implements Listener {

	Main plugin;
	public PlayerLogin(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		// A refused login is followed by no quit, so nothing is kept for it
		if(e.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
		if(plugin.getConfig().getBoolean("Redis.enabled")) Redis.genData(e.getPlayer());
		if(plugin.getConfig().getBoolean("MySQL.enabled")) {
			MySQL.findPlayerAsync(e.getPlayer(), new Callback() {

				@Override
				public void onQueryDone(Object o) {
					// The callback result is cast to Boolean and means the row was found; only a
					// false result creates one.
					if(!(Boolean) o) MySQL.genRow(e.getPlayer());
				}
				});
				PlayerData data = new PlayerData(e.getPlayer(), null ,null,null);
				// Registered before either query returns, so other code sees the empty object
				// until loadasync fills it.
				Main.getInstance().getPlayerDataManager().addPlayer(e.getPlayer(), data);

				
				MySQL.getAllAsync(e.getPlayer(), new Callback() {

					@Override
					public void onQueryDone(Object o) {
						@SuppressWarnings("rawtypes")
						List list = (List) o;
						if(list.size() > 0) data.loadasync(list);
					}});
		}else if(plugin.getConfig().getBoolean("MongoDB.enabled")){
			PlayerData data = new PlayerData(e.getPlayer(), null ,null,null);
			Main.getInstance().getPlayerDataManager().addPlayer(e.getPlayer(), data);
		} else if (plugin.getHologramsManager() != null) {
			// Data kept from an earlier login gets back the stats hologram that the quit cleared
			plugin.getHologramsManager().createStats(e.getPlayer(), plugin.getPlayerDataManager().getData(e.getPlayer()));
		}
	}
}
