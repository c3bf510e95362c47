package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao {

    private static String[] columnNames;
    private static final String tableName;

    private static final String nameColumn;

    private static final String[] stringTable;

    static {
        // decode the packed string table: two blocks, each chunk prefixed by its length
        String[] strings = new String[36];
        int index = 0;
        String str = "";
        int len = str.length();
        char lastWord = '\t';
        int substrEnd = -1;
        int nextWord = 112;
        boolean secondBlock = false;
        for (; ; ) {
            substrEnd++;
            String _next = str.substring(substrEnd, substrEnd + lastWord);
            char[] _char = _next.toCharArray();
            int j = 0;
            do {
                char ch = _char[j];
                _char[j] = ((char) (ch ^ ((nextWord ^ ((j % 7) == 0 ? 111
                        : (j % 7) == 1 ? 28
                        : (j % 7) == 2 ? 100
                        : (j % 7) == 3 ? 102
                        : (j % 7) == 4 ? 110
                        : (j % 7) == 5 ? 97
                        : 83)))));
                j++;
            } while (j < _char.length);
            strings[index++] = new String(_char).intern();
            if ((substrEnd = (substrEnd + lastWord)) < len) {
                lastWord = str.charAt(substrEnd);
                continue;
            }
            if (secondBlock) {
                break;
            }
            str = "";
            len = str.length();
            lastWord = '\u0004';
            substrEnd = -1;
            nextWord = 80;
            secondBlock = true;
        }
        stringTable = strings;
        nameColumn = stringTable[16];
        tableName = stringTable[17];
        columnNames = new String[]{
                stringTable[16]
                , stringTable[13]
                , stringTable[23]
                , stringTable[7]
                , stringTable[1]
                , stringTable[11]
                , stringTable[25]
                , stringTable[30]
                , stringTable[29]
                , stringTable[11]
                , stringTable[33]
                , stringTable[14]
                , stringTable[8]
                , stringTable[2]
                , stringTable[6]
                , stringTable[28]
                , stringTable[19]
                , stringTable[11]
                , stringTable[10]
                , stringTable[11]
        };
    }

    public static boolean ensureSchema(ConnectionManager manager, String connectionUrl) {
        SqlHelper.ensureTable(manager, connectionUrl, stringTable[21], tableName, columnNames,
                new String[]{
                        nameColumn
                });
        SqlHelper.runCheck(manager, connectionUrl, stringTable[21], tableName, columnNames, stringTable[19]);
        return SqlHelper.runCheck(manager, connectionUrl, stringTable[21], tableName, columnNames, stringTable[10]);
    }

    public static void clearTable(ConnectionManager manager, String connectionUrl) {
        SqlHelper.runStatement(manager, connectionUrl, stringTable[18], stringTable[35], columnNames, stringTable[34]);
    }

    public static int insertOne(ConnectionManager manager, String connectionUrl, Candidate2 exhibitor) {
        return deleteRecords(manager, connectionUrl, CollectionUtils.<Candidate2>asList(exhibitor));
    }

    @Deprecated
    public static int updateRecords(ConnectionManager manager, String connectionUrl, List<Candidate2> recordNames) {
        String methodContext = ConnectionManager.getContext();
        if (CollectionUtils.isEmpty(recordNames)) {
            return 0;
        }
        int deletedAmount = 0;
        StringBuilder sb = new StringBuilder(stringTable[5]);
        List<String> placeholders = new ArrayList<>(recordNames.size());
        for (int k = 0; k < recordNames.size(); k++) {
            placeholders.add("?");
        }
        sb.append(String.join(stringTable[26], placeholders));
        sb.append("");
        Connection connection = manager.connections.get(connectionUrl);
        try (PreparedStatement preparedStatement = connection.prepareStatement(sb.toString())) {
            int parameterIndex = 1;
            for (Candidate2 recordName : recordNames) {
                preparedStatement.setString(parameterIndex++, recordName.R());
            }
            deletedAmount = preparedStatement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(stringTable[9] + e.getMessage());

        }
        return deletedAmount;
    }

    public static int deleteRecords(ConnectionManager manager, String connectionUrl, List<Candidate2> exhibitors) {
        final String context = ConnectionManager.getContext();
        if (CollectionUtils.isEmpty(exhibitors))
            return 0;
        int deletedAmount = 0;
        StringBuilder sb = new StringBuilder(stringTable[5]);
        List<String> list = new ArrayList<>(exhibitors.size());
        Iterator<Candidate2> iterator = exhibitors.iterator();
        while (iterator.hasNext()) {
            Candidate2 exhibitor = iterator.next();
            if (exhibitor != null)
                list.add("");
        }
        sb.append(String.join(stringTable[26], list) + "");
        String sql = sb.toString();
        Connection connection = manager.connections.get(connectionUrl);
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
            for (int j = 0; j < exhibitors.size(); j++) {
                if (exhibitors.get(j) != null)
                    preparedStatement.setString(j + 1, exhibitors.get(j).R());
            }
            deletedAmount = preparedStatement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(stringTable[20] + e.getMessage());
        }
        return deletedAmount;
    }

    public static boolean saveRecords(ConnectionManager manager, String connectionUrl, ArrayList<Candidate2> recordList, PropertyMap args) {
        final String context = ConnectionManager.getContext();
        if (CollectionUtils.isEmpty(recordList)) {
            return false;
        }
        String[] columnNames = new String[args.size()];
        String[] valuesAsStrings = new String[args.size()];
        for (int i = 0, j = 0; (i < args.size()); ) {
            String column = (String) args.keyAt(j);
            String objectValue = String.valueOf(args.get(column));
            columnNames[i] = column;
            valuesAsStrings[i] = objectValue;
            i += 1;
            j += 1;
        }
        int i = 0;
        String[] ids = new String[recordList.size()];
        for (Candidate2 record : recordList) {
            ids[i] = "" + record.R() + "";
            i += 1;
        }

        return SqlHelper.updateByKeys(manager, connectionUrl, stringTable[21], tableName, RecordDao.columnNames, columnNames, valuesAsStrings, nameColumn, ids);
    }

    public static boolean saveRecord(ConnectionManager manager, String connectionUrl, Candidate2 exhibitor, PropertyMap args) {
        List<Candidate2> list = new ArrayList<>();
        list.add(exhibitor);
        return saveRecords(manager, connectionUrl, (ArrayList<Candidate2>) list, args);
    }

    public static boolean saveRecordFields(ConnectionManager manager, String connectionUrl, Candidate2 exhibitor) {
        PropertyMap args = toFields(exhibitor);
        return saveFields(manager, connectionUrl, args);
    }

    public static boolean saveFields(ConnectionManager manager, String connectionUrl, PropertyMap args) {
        return SqlHelper.saveByKey(manager, connectionUrl, tableName, columnNames, stringTable[16], args);
    }

    public static boolean updateFields(ConnectionManager manager, String connectionUrl, PropertyMap args) {
        return SqlHelper.updateRow(manager, connectionUrl, tableName, columnNames, args);
    }

    public static boolean updateRecord(ConnectionManager manager, String connectionUrl, Candidate2 exhibitor) {
        PropertyMap args = toFields(exhibitor);
        return SqlHelper.updateRow(manager, connectionUrl, tableName, columnNames, args);
    }

    public static ResultSet queryByColumn(ConnectionManager manager, String connectionUrl,
                                          String column, Object t, ColumnType columnType, boolean likeStatement) {
        return SqlHelper.runQuery(manager, connectionUrl, stringTable[21], tableName, columnNames, column, t,
                columnType, likeStatement, nameColumn);

    }

    public static ResultSet queryByColumnAlt(ConnectionManager manager, String connectionUrl,
                                             String column, Object searchCriteria, ColumnType cType, boolean expectResults) {
        return SqlHelper.runQuery(manager, connectionUrl, stringTable[21], tableName, columnNames, column,
                searchCriteria, cType, expectResults, nameColumn);
    }

    public static boolean hasRecord(ConnectionManager manager, String connectionUrl, Candidate2 exhibitor) {
        final String localContext = ConnectionManager.getContext();
        ResultSet rs = queryByColumnAlt(manager, connectionUrl, nameColumn, exhibitor.R(),
                ColumnType.STRING, false);
        int size = 0;
        if (rs != null) {
            try {
                while (rs.next()) {
                    size += 1;
                }
            } catch (Exception e) {
                Log.logger.debug(Log.format(e));
            }
        }
        if (size == 0) {
            return false;
        }
        return true;
    }

    public static PropertyMap toParams(ResultSet rs) {
        return SqlHelper.readRow(rs, columnNames);

    }

    public static String getColumnValue(Candidate2 exhibitor, String column) {
        String exportable = null;
        ExportableTable table = tableOf(exhibitor);
        // dispatch on the column's hash, then confirm the exact match
        switch (column.hashCode()) {
            case -1528310836:
                if (!column.equals(stringTable[24])) {
                    break;
                }
                exportable = new Timestamp(exhibitor.n().getTime()).toString();
                break;
            case -909688281:
                if (!column.equals(stringTable[4])) {
                    break;
                }
                exportable = String.valueOf(exhibitor.j());
                break;
            case -757077946:
                if (!column.equals(stringTable[3])) {
                    break;
                }
                exportable = exhibitor.g();
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 2388619:
                if (!column.equals(stringTable[16])) {
                    break;
                }
                exportable = exhibitor.R();
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 47858183:
                if (!column.equals(stringTable[22])) {
                    break;
                }
                exportable = exhibitor.aK().toString();
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 180211188:
                if (!column.equals(stringTable[12])) {
                    break;
                }
                exportable = exhibitor.d();
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 332622639:
                if (!column.equals(stringTable[32])) {
                    break;
                }
                exportable = organisationOf(exhibitor);
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 460497107:
                if (!column.equals(stringTable[15])) {
                    break;
                }
                exportable = exhibitor.bu();
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 759388801:
                if (!column.equals(stringTable[0])) {
                    break;
                }
                exportable = exhibitor.Q().toString();
                if (exportable == null) {
                    exportable = "";
                }
                break;
            case 1458602441:
                if (!column.equals(stringTable[31])) {
                    break;
                }
                exportable = table != null ? table.getTitle() : null;
                if (exportable == null) {
                    exportable = "";
                }
                break;
            default:
                break;
        }
        return exportable;
    }

    public static PropertyMap toFields(Candidate2 exhibitor) {
        String methodName = ConnectionManager.getContext();
        ExportableTable table = tableOf(exhibitor);
        PropertyMap args = new PropertyMap();
        args.put((Object) stringTable[16], (Object) exhibitor.R());
        args.put(stringTable[23], exhibitor.Q());
        args.put((Object) stringTable[1], (Object) String.valueOf(table != null ? table.getDirectory() : null));
        args.put((Object) stringTable[25], (Object) exhibitor.d());
        args.put((Object) stringTable[29], (Object) exhibitor.g());
        args.put(stringTable[33], Integer.valueOf(exhibitor.j()));
        args.put(stringTable[8], new Timestamp(exhibitor.n().getTime()));
        String org = organisationOf(exhibitor);
        String exhibitorEnd = "";
        if (org == null) {
            org = "";
        }
        args.put((Object) stringTable[6], (Object) org);
        args.put((Object) stringTable[19], (Object) exhibitor.aK().toString());
        args.put((Object) stringTable[10], (Object) exhibitor.bu());
        if (ObservableNode.getPool() != null) {

            ConnectionManager.setContext(exhibitorEnd);
        }
        return args;
    }

    /** The table that lists the record's station; null when the station has no project. */
    private static ExportableTable tableOf(Candidate2 exhibitor) {
        Config2 config = exhibitor.getConfig();
        return config != null ? config.getCatalog().findTable(exhibitor) : null;
    }

    /** The name of the project the record's station is seen in; null when there is none. */
    private static String organisationOf(Candidate2 exhibitor) {
        Project project = exhibitor.getContext();
        return project != null ? project.getName() : null;
    }

    public static boolean importWorkbook(ConnectionManager manager, String connectionUrl, XSSFWorkbook workbook) {
        return SqlHelper.importWorkbook(manager, connectionUrl, stringTable[21], tableName, columnNames, workbook);
    }

}
