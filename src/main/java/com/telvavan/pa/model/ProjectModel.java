package com.telvavan.pa.model;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectModel {
    int id;
    int ownerId;
    int forked_from;
    int watcher_count;
    boolean deleted;
    String description;
    String language;
    String created_at;
    String name;
    String url;

    public ProjectModel(int id) {
        this.id = id;
    }

    /**
     * Columns are read by name in the order below. If one read throws SQLException, the exception
     * is swallowed. Fields read before it keep their values and the rest keep their defaults (0,
     * false or null), so a partly filled object can come back.
     */
    public ProjectModel(ResultSet resultSet) {
        try {
            id = resultSet.getInt("id");
            ownerId = resultSet.getInt("owner_id");
            description = resultSet.getString("description");
            name = resultSet.getString("name");
            language = resultSet.getString("language");
            created_at = resultSet.getString("created_at");
            deleted = resultSet.getBoolean("deleted");

            forked_from = resultSet.getInt("forked_from");
            url = resultSet.getString("url");
            watcher_count = resultSet.getInt("watcher_count");
        } catch (SQLException e) {

        }
    }

    /**
     * Strips the API prefix and takes the first path segment, so ".../repos/o/r" gives "o". A null
     * url throws NullPointerException here.
     */
    public String getOwner(){
        return url.replace("https://api.github.com/repos/", "").split("/")[0];
    }

    public int getWatcher_count() {
        return watcher_count;
    }

    public void setWatcher_count(int watcher_count) {
        this.watcher_count = watcher_count;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getForked_from() {
        return forked_from;
    }

    public void setForked_from(int forked_from) {
        this.forked_from = forked_from;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Resolves the remaining "owner/repo" part under C:/GitRepoTarget, so ".../repos/o/r" becomes
     * C:/GitRepoTarget/o/r.
     */
    public Path getProjectPath() {
        return Paths.get("C:/GitRepoTarget", url.replace("https://api.github.com/repos/", ""));
    }

}
