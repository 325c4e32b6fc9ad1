/*
 * Stand-in for the channel's sign-in and billing SDK (not available here): the role the game
 * reports to the channel.
 */
package com.zhengchong.zcgamesdk.model;

public class GameRoleInfo {

    private String zone;
    private String zone_id;
    private String role;
    private String role_id;
    private String role_level;
    private String balance;
    private String game_name;

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
}
