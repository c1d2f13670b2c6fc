/*
 * Runs the app's SQL on the shared connection from PSQLDatabase.SINGLETON. It has one insert that
 * starts a process and returns its key, and several lookups that copy the first matching row into
 * a map keyed by column name. The file-name lookups join result to image_video on the uploaded
 * name. The id lookups need the id from queryForImageVideoId first. Failures are logged and become
 * 0 or an empty map, so callers cannot tell an error from a row that does not exist yet.
 */
package viena.visioncogno.utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import viena.visioncogno.jdbc.PSQLDatabase;
import viena.visioncogno.log.Log;

/**
 * The app's queries on the processing database (schema: src/main/sql/viena_db.sql). Every
 * result map holds the columns of the use case's result row, and is empty when there is none yet.
 */
public class VienaDBUtil {

    /**
     * Runs the given INSERT of a process row and returns the new row's id, or 0 when it failed.
     */
    public static Integer triggerProcessAtVienaDB(String insertSql) {
        // Only the statement is closed here; the shared connection stays open.
        try (Statement statement = PSQLDatabase.SINGLETON.getConnection().createStatement()) {
            statement.executeUpdate(insertSql, Statement.RETURN_GENERATED_KEYS);
            ResultSet keys = statement.getGeneratedKeys();
            // The generated keys must include a column named id. With no key row, the method
            // returns 0.
            return keys.next() ? keys.getInt("id") : 0;
        } catch (Exception ex) {
            Log.logExceptionWithSysout(ex);
            return 0;
        }
    }

    /**
     * The id the processing server gave the uploaded file named uuid_fileName, or 0 before it has.
     */
    public static long queryForImageVideoId(String fileNameWithUUID) {
        Map<String, Object> row = queryRow("SELECT id FROM image_video WHERE file_name = ?", fileNameWithUUID);
        // Reading through Number accepts whichever numeric type the driver returns for id.
        return row.isEmpty() ? 0 : ((Number) row.get("id")).longValue();
    }

    public static Map queryTextCogno(String fileNameWithUUID) {
        return queryResultByFileName(fileNameWithUUID);
    }

    public static Map queryObjectScanner(String fileNameWithUUID) {
        return queryResultByFileName(fileNameWithUUID);
    }

    public static Map queryNumberPlate(String fileNameWithUUID) {
        return queryResultByFileName(fileNameWithUUID);
    }

    public static Map queryNutritionInfo(String fileNameWithUUID) {
        return queryResultByFileName(fileNameWithUUID);
    }

    public static Map queryIntrusionDetection(long imageVideoId) {
        return queryResultById(imageVideoId);
    }

    public static Map querySafetyWear(long imageVideoId) {
        return queryResultById(imageVideoId);
    }

    public static Map queryCattleCount(long imageVideoId) {
        return queryResultById(imageVideoId);
    }

    public static Map queryObstructingObjects(long imageVideoId) {
        return queryResultById(imageVideoId);
    }

    /**
     * Matches on the uploaded name, for example uuid_photo.png, and yields the output and
     * completed columns of the first joined row.
     */
    private static Map<String, Object> queryResultByFileName(String fileNameWithUUID) {
        return queryRow("SELECT r.output, r.completed FROM result r JOIN image_video i ON i.id = r.image_video_id WHERE i.file_name = ?", fileNameWithUUID);
    }

    private static Map<String, Object> queryResultById(long imageVideoId) {
        return queryRow("SELECT output, completed FROM result WHERE image_video_id = ?", imageVideoId);
    }

    /**
     * setObject binds the single parameter, so a String or a boxed long both work. Only the first
     * row is copied, keyed by column name in column order, and any later rows are ignored.
     */
    private static Map<String, Object> queryRow(String sql, Object parameter) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        try (PreparedStatement statement = PSQLDatabase.SINGLETON.getConnection().prepareStatement(sql)) {
            statement.setObject(1, parameter);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnName(i), resultSet.getObject(i));
                }
            }
        } catch (Exception ex) {
            Log.logExceptionWithSysout(ex);
        }
        return row;
    }
}
