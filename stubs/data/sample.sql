-- Sample rows for the stand-in database: two of ExtractExternalPackageSequence's target projects
-- (RxJava, junit), their committers and commits in the 2016 windows of the given SQL.
DELETE FROM ghtorrent.projects; DELETE FROM ghtorrent.users; DELETE FROM ghtorrent.commits;
DELETE FROM ghtorrent.exp_projects; DELETE FROM ghtorrent.exp_commits;
DELETE FROM ghtorrent_sub.favorite_projects; DELETE FROM ghtorrent_sub.project_info;
DELETE FROM ghtorrent_sub.project_elements; DELETE FROM ghtorrent_sub.project_data;

INSERT INTO ghtorrent.projects (id, url, owner_id, name, description, language, created_at, forked_from, deleted) VALUES
  (1, 'https://api.github.com/repos/ReactiveX/RxJava', 101, 'RxJava', 'Reactive Extensions for the JVM', 'Java', '2013-01-08 20:11:48', NULL, 0),
  (2, 'https://api.github.com/repos/junit-team/junit', 102, 'junit', 'A programmer-oriented testing framework for Java', 'Java', '2009-07-06 12:02:07', NULL, 0),
  (3, 'https://api.github.com/repos/square/okhttp', 103, 'okhttp', 'An HTTP client for Android and Java', 'Java', '2012-07-23 13:42:55', NULL, 0),
  (4, 'https://api.github.com/repos/google/guava', 104, 'guava', 'Google core libraries for Java', 'Java', '2014-05-29 16:23:17', NULL, 0),
  (5, 'https://api.github.com/repos/square/retrofit', 103, 'retrofit', 'Type-safe HTTP client', 'Java', '2010-09-06 21:39:43', NULL, 0),
  (6, 'https://api.github.com/repos/alice/okhttp', 201, 'okhttp', 'A fork of okhttp', 'Java', '2015-12-01 09:00:00', 3, 0);

INSERT INTO ghtorrent.users (id, login, created_at) VALUES
  (201, 'alice', '2011-03-02 08:00:00'), (202, 'bob', '2012-04-03 08:00:00'), (203, 'carol', '2013-05-04 08:00:00');

INSERT INTO ghtorrent.commits (sha, author_id, committer_id, project_id, created_at) VALUES
  ('86832859afc4e8480eec838b58d19b740e393183', 201, 201, 1, '2016-06-01 10:00:00'),
  ('d02010f54356892d814335b7f5aecdfad135cf93', 201, 201, 1, '2016-06-02 10:00:00'),
  ('fb482edba9e13cf7046eaa4dd901b7761ba074ea', 201, 201, 1, '2016-06-03 10:00:00'),
  ('63755a7cf12a9484c8a499a2219f74c14f695aa5', 201, 201, 1, '2016-06-04 10:00:00'),
  ('cb6edce6acaa6622cb05294238e4b0cba7ef57de', 201, 201, 1, '2016-06-05 10:00:00'),
  ('9863f5338390a49ad4aed8dda03dc368ff2f9827', 201, 201, 1, '2016-06-06 10:00:00'),
  ('e55a58fccb27c274f417a087335e8256b067e9b7', 202, 202, 1, '2016-07-01 10:00:00'),
  ('c14d447194d769996d4dd3f900a3d720280a9011', 202, 202, 1, '2016-07-02 10:00:00'),
  ('a209dfe62003c753fe85747d67e0acb8f0adc863', 203, 203, 1, '2016-08-01 10:00:00'),
  ('1c38c0ec72ca9437f5cb277e91a37e07dd27d6fb', 202, 202, 2, '2016-05-01 10:00:00'),
  ('340b39cdcefda86e06a00365ade4163b4477558d', 202, 202, 2, '2016-05-02 10:00:00'),
  ('fd373a002d7026846c47bc70fbf1a9de9b23ff48', 202, 202, 2, '2016-05-03 10:00:00'),
  ('2313586364a29d8af3b7e32118ec3b754be6d7c7', 202, 202, 2, '2016-05-04 10:00:00'),
  ('21fd73d8ea710b68cf0564a68a8fd00a9c1e73ee', 202, 202, 2, '2016-05-05 10:00:00'),
  ('6a0b2ae01f75d2568585cdf3736f94728b448736', 202, 202, 2, '2016-05-06 10:00:00'),
  ('2a760056c586e64cb2a8587a4953ce83a67012a2', 201, 201, 2, '2016-09-01 10:00:00'),
  ('a473a8c1ab29e55e40e14f2c8d0fe078ad9920ad', 201, 201, 3, '2016-01-10 10:00:00'),
  ('0f927dce74ec3475c7a39299e5bffab222ca665d', 201, 201, 3, '2016-02-10 10:00:00'),
  ('d099916d553b31fdbfa04885af9355bce9757722', 201, 201, 3, '2016-03-10 10:00:00'),
  ('a46e558d11cb2400bab09c1ca969e615142ef3d6', 201, 201, 4, '2015-11-10 10:00:00'),
  ('077564fb04323d23b1f76da35a5c35b419711fa4', 201, 201, 4, '2015-11-20 10:00:00'),
  ('200dc57bad3546132205eebb5474aad8d587efe9', 201, 201, 6, '2016-01-20 10:00:00'),
  ('05d2aff055bdec06ed14526814a0ddc4c65da59a', 202, 202, 5, '2016-02-01 10:00:00'),
  ('db52e1b8aed863760607d17000f82a0f6be3f6d1', 202, 202, 5, '2016-02-02 10:00:00'),
  ('c7adb6fb87b64539890ef10bf51a4bf33a205e4a', 202, 202, 5, '2016-02-03 10:00:00');

INSERT INTO ghtorrent.exp_projects (project_id) VALUES (1), (2);

INSERT INTO ghtorrent.exp_commits (committer_id, project_id, created_at) VALUES
  (201, 3, '2016-04-01'), (201, 3, '2016-04-02'), (201, 3, '2016-04-03'),
  (201, 4, '2016-05-01'), (201, 4, '2016-05-02'), (201, 4, '2016-05-03'), (201, 4, '2016-05-04'),
  (202, 5, '2016-04-01'), (202, 5, '2016-04-02'), (202, 5, '2016-04-03'), (202, 3, '2016-04-04');

INSERT INTO ghtorrent_sub.favorite_projects (project_id, watcher_count) VALUES (1, 40100), (2, 7900), (5, 35200);

INSERT INTO ghtorrent_sub.project_info (project_id, owner_id, watcher_count, name, language, is_deleted, platform, category, category_sub) VALUES
  (1, 101, 40100, 'RxJava', 'Java', 0, 'JVM', 'Library', 'Reactive'),
  (2, 102, 7900, 'junit', 'Java', 0, 'JVM', 'Tool', NULL);
