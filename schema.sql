-- The tables and columns that the pipeline's SQL reads and writes (GHTorrent and its derived sets).
CREATE DATABASE IF NOT EXISTS ghtorrent;
CREATE DATABASE IF NOT EXISTS ghtorrent_sub;
CREATE DATABASE IF NOT EXISTS gnoexp;

CREATE TABLE IF NOT EXISTS ghtorrent.projects (
  id INT PRIMARY KEY,
  url VARCHAR(255),
  owner_id INT,
  name VARCHAR(255),
  description VARCHAR(255),
  language VARCHAR(255),
  created_at DATETIME,
  forked_from INT,
  deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ghtorrent.users (
  id INT PRIMARY KEY,
  login VARCHAR(255),
  created_at DATETIME
);

CREATE TABLE IF NOT EXISTS ghtorrent.commits (
  id INT PRIMARY KEY AUTO_INCREMENT,
  sha VARCHAR(40),
  author_id INT,
  committer_id INT,
  project_id INT,
  created_at DATETIME
);

CREATE TABLE IF NOT EXISTS ghtorrent.exp_projects (
  project_id INT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS ghtorrent.exp_commits (
  committer_id INT,
  project_id INT,
  created_at DATETIME
);

CREATE TABLE IF NOT EXISTS ghtorrent_sub.favorite_projects (
  project_id INT PRIMARY KEY,
  watcher_count INT
);

CREATE TABLE IF NOT EXISTS ghtorrent_sub.project_info (
  project_id INT,
  owner_id INT,
  watcher_count INT,
  name VARCHAR(255),
  language VARCHAR(255),
  is_deleted TINYINT(1),
  contributor_count INT,
  total_line_count INT,
  platform VARCHAR(255),
  category VARCHAR(255),
  category_sub VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ghtorrent_sub.project_elements (
  commit_count INT,
  p_language VARCHAR(255),
  u_created_at DATETIME,
  p_created_at DATETIME,
  class VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ghtorrent_sub.project_data (
  owner_id INT,
  project_id INT,
  watcher_count INT,
  size INT,
  name VARCHAR(255),
  description VARCHAR(255),
  language VARCHAR(255),
  deleted TINYINT(1),
  created_at DATETIME,
  class VARCHAR(255),
  use_single_language TINYINT(1),
  parent INT
);
