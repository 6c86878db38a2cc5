/*
 * Runs the program's parameterized SQL through two connections from SqlProvider, getGhConnection
 * and getSubConnection, reading commits, projects and users and inserting or updating rows in the
 * sub schema. Most methods prepare one statement, bind arguments by position, map rows into models
 * or ids and return them. getTotalLineCount instead counts source lines on disk, and
 * updateTotalLineCount stores that count. On a SQLException the error is printed and the method
 * returns the value it started with: an empty list, a model holding only its id, an empty string,
 * zero or null.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.Debug;
import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.db.SqlProvider;
import com.telvavan.pa.model.ProjectCommitModel;
import com.telvavan.pa.model.ProjectContributorModel;
import com.telvavan.pa.model.ProjectModel;
import com.telvavan.pa.model.ProjectUserModel;
import com.telvavan.pa.model.RepoModel;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqlHelper {
  //해당 project에서 가장 먼저 commit한 시간보다 전에 커밋한 repo id list를 반환한다.
  public static List<Integer> getPreviousContributedList(int userId, int baseProjectId) {
    // Counts the user's commits per other project dated before the user's first commit to
    // baseProjectId, keeping projects with more than five such commits and returning at most 20.
    // The ids are bound twice because the subquery repeats them. If the user never committed to
    // baseProjectId, MIN yields NULL, the comparison is never true and the list is empty.
    String query = "SELECT * FROM ( SELECT project_id, COUNT(*) as commit_count FROM ghtorrent.commits WHERE committer_id = ? AND project_id != ? AND created_at < (SELECT MIN(created_at) FROM ghtorrent.commits WHERE committer_id = ? AND project_id = ?) GROUP BY project_id ) as b WHERE commit_count > 5 LIMIT 20";
    Connection connection = SqlProvider.getInstance().getGhConnection();
    List<Integer> result = new ArrayList<>();
    try {
      PreparedStatement preparedStmt = connection.prepareStatement(query);
      preparedStmt.setInt(1, userId);
      preparedStmt.setInt(2, baseProjectId);
      preparedStmt.setInt(3, userId);
      preparedStmt.setInt(4, baseProjectId);
      ResultSet rs = preparedStmt.executeQuery();
      // Only project_id is read; commit_count serves the filter and is not returned.
      while (rs.next()) {
        int projectId = rs.getInt("project_id");
        result.add(projectId);
      }
      connection.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return result;
  }
    // 해당 committer의 해당 repo에 대한 모든 commit list를 반환한다
    public static List<ProjectCommitModel> getAllProjectCommitList(int userId, int projectId) {
        // Rows are filtered by author_id, while each model stores the row's committer_id, which
        // can differ from userId.
        String query = "SELECT * FROM ghtorrent.commits WHERE author_id = ? AND project_id = ?";
        Connection connection = SqlProvider.getInstance().getGhConnection();
        List<ProjectCommitModel> result = new ArrayList<>();
        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            preparedStmt.setInt(1, userId);
            preparedStmt.setInt(2, projectId);
            ResultSet rs = preparedStmt.executeQuery();
            while (rs.next()) {
                String sha = rs.getString("sha");
                int committerId = rs.getInt("committer_id");
                int pId = rs.getInt("project_id");
                result.add(new ProjectCommitModel(sha, committerId, pId));
            }
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    // committer가 해당 project에서 가장 먼저 커밋한 시간보다 이전에 한 project 모든 커밋을 반환한다
  public static List<ProjectCommitModel> getPreviousCommitList(int userId, int limitProjectId) {
    // Rows are filtered by author_id, but the cutoff is the earliest commit with committer_id
    // equal to userId in limitProjectId; only projects with NULL forked_from count, and rows come
    // highest commit id first. As above, no commit in limitProjectId makes the cutoff NULL and the
    // list empty.
    String query = "SELECT commits.* FROM ghtorrent.commits JOIN ghtorrent.projects ON projects.id = project_id WHERE author_id = ? AND project_id != ? AND projects.forked_from IS NULL AND commits.created_at < (SELECT MIN(created_at) FROM ghtorrent.commits WHERE committer_id = ? AND project_id = ?) ORDER BY id DESC";
    Connection connection = SqlProvider.getInstance().getGhConnection();
    List<ProjectCommitModel> result = new ArrayList<>();
    try {
      PreparedStatement preparedStmt = connection.prepareStatement(query);
      preparedStmt.setInt(1, userId);
      preparedStmt.setInt(2, limitProjectId);
      preparedStmt.setInt(3, userId);
      preparedStmt.setInt(4, limitProjectId);
      ResultSet rs = preparedStmt.executeQuery();
      while (rs.next()) {
        String sha = rs.getString("sha");
        int committerId = rs.getInt("committer_id");
        int projectId = rs.getInt("project_id");
        result.add(new ProjectCommitModel(sha, committerId, projectId));
      }
      connection.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }
  // project id 를 기준으로 해당 project 정보를 반환한다
  public static ProjectModel getProjectInfo(int projectId) {
    String query = "SELECT * FROM ghtorrent.projects WHERE id = ? ";
    Connection connection = SqlProvider.getInstance().getGhConnection();
    // Starting from a model holding only the id means a missing row or SQL error returns that bare
    // model instead of null.
    ProjectModel model = new ProjectModel(projectId);
    try {
      PreparedStatement preparedStmt = connection.prepareStatement(query);
      preparedStmt.setInt(1, projectId);
      ResultSet rs = preparedStmt.executeQuery();
      while (rs.next()) {
        model.setOwnerId(rs.getInt("owner_id"));
        model.setLanguage(rs.getString("language"));
        model.setCreated_at(rs.getString("created_at"));
        model.setDescription(rs.getString("description"));
        model.setName(rs.getString("name"));
        model.setUrl(rs.getString("url"));
        // JDBC getInt returns 0 for a NULL column, so 0 here covers projects with no forked_from
        // value.
        model.setForked_from(rs.getInt("forked_from"));

      }
      connection.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return model;
  }

  public static List<ProjectContributorModel> getContributors(int projectId) {
    List<ProjectContributorModel> result = new ArrayList<>();
    // init_at: 가장 처음 커밋한 시간
    String query= "SELECT *, COUNT(*) AS commit_count, MIN(created_at) as init_at FROM ghtorrent.commits WHERE project_id = ? AND created_at BETWEEN '2015-12-01' AND '2016-12-31' GROUP by author_id HAVING commit_count > 5";
    Connection connection = SqlProvider.getInstance().getGhConnection();
    try {
      PreparedStatement preparedStmt = connection.prepareStatement(query);
      preparedStmt.setInt(1, projectId);
      ResultSet rs = preparedStmt.executeQuery();
      while (rs.next()) {
        result.add(new ProjectContributorModel(rs));
      }
      connection.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static List<ProjectModel> getAllFavoriteProjectList() {
    List<ProjectModel> result = new ArrayList<>();
    Connection connection = SqlProvider.getInstance().getSubConnection();

    // Returns up to 300 favorite projects ordered by watcher_count descending, excluding one fixed
    // project id. Because language must be non-null, favorites without a matching projects row
    // drop out despite the LEFT JOIN.
    String query= "SELECT * FROM ghtorrent_sub.favorite_projects LEFT JOIN ghtorrent.projects ON projects.id = project_id WHERE project_id != 14477484 AND language IS NOT NULL ORDER BY watcher_count DESC LIMIT 300";
    try {
      PreparedStatement preparedStmt = connection.prepareStatement(query);
      ResultSet rs = preparedStmt.executeQuery();
      while (rs.next()) {
        ProjectModel model = new ProjectModel(rs);
        result.add(model);
      }
      connection.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return  result;
  }
    // user id를 기준으로 committer 정보를 반환한다
    public static ProjectUserModel getUserInfo(int committerId) {
        String query= "SELECT * FROM ghtorrent.users WHERE id = ? ";
        Connection connection = SqlProvider.getInstance().getGhConnection();
        // Only created_at is filled; with no matching row the model keeps just the id.
        ProjectUserModel model = new ProjectUserModel(committerId);
        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            preparedStmt.setInt(1, committerId);
            ResultSet rs = preparedStmt.executeQuery();
            while (rs.next()) {
                model.setCreated_at(rs.getString("created_at"));
            }
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Inserts one row per call; the parameter c is stored in the column named class.
     */
    public static void insertElement(int commit_count, String p_language, String u_created_at, String p_created_at, String c) {

        String query = "INSERT INTO ghtorrent_sub.project_elements(commit_count, p_language, u_created_at, p_created_at, class) VALUES ( ?, ?, ?, ?, ?)";
        Connection connection = SqlProvider.getInstance().getSubConnection();
        try {

            PreparedStatement preparedStmt = connection.prepareStatement(query);
            preparedStmt.setInt(1, commit_count);
            preparedStmt.setString(2, p_language);
            preparedStmt.setString(3,  u_created_at);
            preparedStmt.setString(4,  p_created_at);
            preparedStmt.setString(5, c);
            preparedStmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static String getProjectFullName(int projectId) {
        try {
            Connection connection = SqlProvider.getInstance().getGhConnection();

            String query = "SELECT * FROM ghtorrent.projects WHERE id = ? LIMIT 1 ";
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            preparedStmt.setInt(1, projectId);

            ResultSet rs = preparedStmt.executeQuery();

            if (!rs.next()) return null;

            ProjectModel model = new ProjectModel(rs);
            rs.close();
            System.out.println(model.getName() + " is " + model.getLanguage());
            return model.getUrl().replace("https://api.github.com/repos/", "");
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //주어진 user가 filterProjectId를 제외하고 가장 최근에 commit한 project 정보를 반환한다.
    public static ProjectModel getLastCommitProject(int userId, int filterProjectId) {
        // The committer's newest commit outside filterProjectId decides the project, which
        // getProjectInfo then loads with a second query. With no such commit, rs.next() is false,
        // reading project_id raises SQLException, and the catch returns null.
        String query = "SELECT * FROM ghtorrent.commits WHERE committer_id = ? AND project_id != ? ORDER BY created_at DESC LIMIT 1";
        Connection connection = SqlProvider.getInstance().getGhConnection();
        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);

            preparedStmt.setInt(1, userId);
            preparedStmt.setInt(2, filterProjectId);
            ResultSet rs = preparedStmt.executeQuery();

            rs.next();
            int projectId = rs.getInt("project_id");
            return getProjectInfo(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Inserts each project through the single-row overload, which leaves the sub connection open,
     * then closes it once after the whole batch.
     */
    public static void insertProjectInfo(List<ProjectModel> projects) {
        for(ProjectModel project : projects) {
            insertProjectInfo(project);
        }

        try {
            SqlProvider.getInstance().getSubConnection().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<Integer> getAllTargetProject() {
        // Returns the ids of favorite projects whose language is Java, that are not forks and not
        // marked deleted.
        String query= "SELECT * FROM ghtorrent_sub.favorite_projects LEFT JOIN ghtorrent.projects ON projects.id = project_id WHERE language = \"Java\" AND forked_from IS NULL AND deleted = 0;";
        Connection connection = SqlProvider.getInstance().getSubConnection();
        List<Integer> projectIds = new ArrayList<>();

        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            ResultSet rs = preparedStmt.executeQuery();
            while (rs.next()) {
                int projectId = rs.getInt("project_id");
                projectIds.add(projectId);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return projectIds;
    }

    /**
     * All project ids are read first, then each row's contributor_count is recomputed with its own
     * count query and update.
     */
    public static void updateAllContributorCount() {
      String query = "SELECT * FROM ghtorrent_sub.project_info";
        Connection connection = SqlProvider.getInstance().getSubConnection();
        List<Integer> projectIds = new ArrayList<>();

        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            ResultSet rs = preparedStmt.executeQuery();
            while (rs.next()) {
                int projectId = rs.getInt("project_id");
                projectIds.add(projectId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for(int projectId : projectIds) {
            updateContributorCount(projectId);
        }
    }
  /**
   * Stores the line count in thousands, integer-divided and raised to 1 when non-zero: 12,345
   * lines store 12 and 600 lines store 1. A total of 0, which includes a missing local checkout,
   * leaves the row untouched.
   */
  private static void updateTotalLineCount(int projectId) {
    ProjectModel projectModel = getProjectInfo(projectId);
    long totalLineCount = getTotalLineCount(projectModel);
    if(totalLineCount != 0) {
      int value = (int) (totalLineCount / 1000);
      if(value == 0) value = 1;
      String query = "UPDATE ghtorrent_sub.project_info SET total_line_count = ? WHERE project_id = ?";
      Connection connection = SqlProvider.getInstance().getSubConnection();
      try {
        PreparedStatement preparedStmt = connection.prepareStatement(query);
        preparedStmt.setInt(1, value);
        preparedStmt.setInt(2, projectId);
        preparedStmt.execute();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

    /**
     * If counting fails, getContributorCount returns 0 and that 0 is written.
     */
    public static void updateContributorCount(int projectId) {
        int contributorCount = SqlHelper.getContributorCount(projectId);
        String query = "UPDATE ghtorrent_sub.project_info SET contributor_count = ? WHERE project_id = ?";
        Connection connection = SqlProvider.getInstance().getSubConnection();
        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            preparedStmt.setInt(1, contributorCount);
            preparedStmt.setInt(2, projectId);
            preparedStmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums line counts of every file under the project's local path, searched recursively, whose
     * extension comes from the project's language via Utils.languageToExtension; returns 0 when
     * that folder does not exist.
     */
    public static long getTotalLineCount(ProjectModel projectModel) {
      String[] sourceExt = Utils.languageToExtension(projectModel.getLanguage());
      File root = projectModel.getProjectPath().toFile();

      if (!root.exists()) {
        Debug.d(root.getPath() + " is not exists");
        return 0;
      }

      List<File> sourceFiles = (List<File>) FileUtils.listFiles(root, sourceExt, true);
      long total = 0;

      for (File file : sourceFiles) {
        total += FileUtils.getLineCount(file);
      }

      return total;
    }

    public static int getContributorCount(int projectId) {
        // The inner query counts commits per author for the project and the outer one counts
        // authors above five, so authors with 3, 6 and 10 commits give 2. COUNT without GROUP BY
        // always yields one row, so the unchecked rs.next() lands on it.
        String query = "SELECT COUNT(*) as contributor_count FROM ( SELECT COUNT(*) AS commit_count FROM ghtorrent.commits WHERE project_id = ? GROUP BY author_id ) AS b WHERE commit_count > 5";
        Connection connection = SqlProvider.getInstance().getSubConnection();

        try {
            PreparedStatement preparedStmt = connection.prepareStatement(query);
            preparedStmt.setInt(1, projectId);
            ResultSet rs = preparedStmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static void insertProjectInfo(ProjectModel project) {
      // Copies owner, id, watcher count, name, language and the deleted flag from the model into
      // one new project_info row.
      String query = "INSERT INTO ghtorrent_sub.project_info(owner_id, project_id, watcher_count, name, language, is_deleted) VALUES (?, ?, ?, ?, ?, ?)";
      Connection connection = SqlProvider.getInstance().getSubConnection();

      try {
        PreparedStatement preparedStmt = connection.prepareStatement(query);
        preparedStmt.setInt(1, project.getOwnerId());
        preparedStmt.setInt(2, project.getId());
        preparedStmt.setInt(3, project.getWatcher_count());
        preparedStmt.setString(4, project.getName());
        preparedStmt.setString(5, project.getLanguage());
        preparedStmt.setBoolean(6, project.isDeleted());
        preparedStmt.execute();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    public static String getTargetClass(int id) {
      // The class label concatenates platform, category and category_sub with NULL parts treated
      // as empty, so "A", NULL, "C" gives "AC". With no row for the id, reading after rs.next()
      // fails, the error is printed and the empty starting string is returned.
      String query = "SELECT CONCAT(COALESCE(platform,''), COALESCE(category,''), COALESCE(category_sub,'')) AS class FROM ghtorrent_sub.project_info WHERE project_id = ?;";
      Connection connection = SqlProvider.getInstance().getSubConnection();
      String cls = "";

      try {
        PreparedStatement preparedStmt = connection.prepareStatement(query);
        preparedStmt.setInt(1, id);
        ResultSet rs = preparedStmt.executeQuery();

        rs.next();
        cls = rs.getString("class");
        connection.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
      return cls;
    }

    public static void insertProjectData(ProjectModel projectModel, RepoModel repoModel, int parent, String cls, boolean isSingleLan) {
      // Combines two sources: identity, name, description, language, deleted flag and creation
      // time come from projectModel, watcher count and size come from repoModel, and cls,
      // isSingleLan and parent are stored as given.
      String query = "INSERT INTO ghtorrent_sub.project_data(owner_id, project_id, watcher_count, size, name, description, language, deleted, created_at, class, use_single_language, parent) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      Connection connection = SqlProvider.getInstance().getSubConnection();
      try {
        PreparedStatement preparedStmt = connection.prepareStatement(query);
        preparedStmt.setInt(1, projectModel.getOwnerId());
        preparedStmt.setInt(2, projectModel.getId());
        preparedStmt.setInt(3, repoModel.getWatchersCount());
        preparedStmt.setInt(4, repoModel.getSize());
        preparedStmt.setString(5, projectModel.getName());
        preparedStmt.setString(6, projectModel.getDescription());
        preparedStmt.setString(7, projectModel.getLanguage());
        preparedStmt.setBoolean(8, projectModel.isDeleted());
        preparedStmt.setString(9, projectModel.getCreated_at());
        preparedStmt.setString(10, cls);
        preparedStmt.setBoolean(11, isSingleLan);
        preparedStmt.setInt(12, parent);
        preparedStmt.execute();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
}
