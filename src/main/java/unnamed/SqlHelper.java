package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the SQL of the table classes (RecordDao, DataAccess). A table is described by its
 * column pairs: name, type, name, type, ... Values are always bound as parameters.
 */
public class SqlHelper {

	private SqlHelper() {
	}

	private static String qualify(String schema, String table) {
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	private static List<String> names(String[] columnPairs) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i + 1 < columnPairs.length; i += 2) {
			names.add(columnPairs[i]);
		}
		return names;
	}

	private static String typeOf(String[] columnPairs, String column) {
		for (int i = 0; i + 1 < columnPairs.length; i += 2) {
			if (columnPairs[i].equalsIgnoreCase(column)) {
				return columnPairs[i + 1];
			}
		}
		return null;
	}

	private static boolean execute(ConnectionManager manager, String url, String sql, List<?> values) {
		Connection connection = manager.getConnection(url);
		if (connection == null) {
			return false;
		}
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			ps.execute();
			return true;
		} catch (Exception e) {
			Log.logger.fatal(sql + ": " + e.getMessage());
			return false;
		}
	}

	/** Creates the table with the given columns and primary key unless it exists. */
	public static boolean ensureTable(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String[] keys) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(qualify(schema, table)).append(" (");
		for (int i = 0; i + 1 < columnPairs.length; i += 2) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columnPairs[i]).append(' ').append(columnPairs[i + 1]);
		}
		if (keys != null && keys.length > 0) {
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		}
		sql.append(')');
		return execute(manager, url, sql.toString(), new ArrayList<>());
	}

	public static boolean prepareTable(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String key) {
		return ensureTable(manager, url, schema, table, columnPairs, new String[] { key });
	}

	public static boolean prepareTableKeys(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String[] keys) {
		return ensureTable(manager, url, schema, table, columnPairs, keys);
	}

	/** Whether the table has the column. */
	public static boolean exists(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String column) {
		Connection connection = manager.getConnection(url);
		if (connection == null) {
			return false;
		}
		try {
			DatabaseMetaData meta = connection.getMetaData();
			for (String name : new String[] { table, table.toUpperCase(), table.toLowerCase() }) {
				try (ResultSet rs = meta.getColumns(null, schema, name, null)) {
					while (rs.next()) {
						if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.logger.fatal(table + ": " + e.getMessage());
		}
		return false;
	}

	/** Adds the column (a later addition to the table) when the table lacks it. */
	public static boolean runCheck(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String column) {
		if (exists(manager, url, schema, table, columnPairs, column)) {
			return true;
		}
		String type = typeOf(columnPairs, column);
		if (type == null) {
			return false;
		}
		return execute(manager, url, "ALTER TABLE " + qualify(schema, table) + " ADD COLUMN " + column + " " + type,
				new ArrayList<>());
	}

	/** Runs the statement made of its verb, target and clause. */
	public static boolean runStatement(ConnectionManager manager, String url, String verb, String target,
			String[] columnPairs, String clause) {
		StringBuilder sql = new StringBuilder(verb).append(' ').append(target);
		if (clause != null && !clause.isEmpty()) {
			sql.append(' ').append(clause);
		}
		return execute(manager, url, sql.toString(), new ArrayList<>());
	}

	public static boolean insertRow(ConnectionManager manager, String url, String table, String[] columnPairs,
			Map<?, ?> row) {
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String name : names(columnPairs)) {
			if (row.containsKey(name)) {
				columns.add(name);
				values.add(row.get(name));
			}
		}
		if (columns.isEmpty()) {
			return false;
		}
		List<String> marks = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			marks.add("?");
		}
		String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", marks) + ")";
		return execute(manager, url, sql, values);
	}

	/** Updates the row whose first column (the key) has the value in {@code row}. */
	public static boolean updateRow(ConnectionManager manager, String url, String table, String[] columnPairs,
			Map<?, ?> row) {
		List<String> names = names(columnPairs);
		if (names.isEmpty()) {
			return false;
		}
		return updateByKey(manager, url, table, columnPairs, names.get(0), row);
	}

	private static boolean updateByKey(ConnectionManager manager, String url, String table, String[] columnPairs,
			String keyColumn, Map<?, ?> row) {
		List<String> sets = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String name : names(columnPairs)) {
			if (!name.equalsIgnoreCase(keyColumn) && row.containsKey(name)) {
				sets.add(name + " = ?");
				values.add(row.get(name));
			}
		}
		if (sets.isEmpty() || !row.containsKey(keyColumn)) {
			return false;
		}
		values.add(row.get(keyColumn));
		return execute(manager, url, "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + keyColumn + " = ?", values);
	}

	/** Updates the row with the key, or inserts it when there is none. */
	public static boolean saveByKey(ConnectionManager manager, String url, String table, String[] columnPairs,
			String keyColumn, Map<?, ?> row) {
		Connection connection = manager.getConnection(url);
		if (connection == null) {
			return false;
		}
		boolean found = false;
		try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE " + keyColumn + " = ?")) {
			ps.setObject(1, row.get(keyColumn));
			try (ResultSet rs = ps.executeQuery()) {
				found = rs.next() && rs.getInt(1) > 0;
			}
		} catch (Exception e) {
			Log.logger.fatal(table + ": " + e.getMessage());
			return false;
		}
		return found ? updateByKey(manager, url, table, columnPairs, keyColumn, row)
				: insertRow(manager, url, table, columnPairs, row);
	}

	/** Sets the columns to the values in every row whose key is one of {@code ids}. */
	public static boolean updateByKeys(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String[] columns, String[] values, String keyColumn, String[] ids) {
		if (columns.length == 0 || ids.length == 0) {
			return false;
		}
		List<String> sets = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < columns.length; i++) {
			sets.add(columns[i] + " = ?");
			params.add(values[i]);
		}
		List<String> marks = new ArrayList<>();
		for (String id : ids) {
			marks.add("?");
			params.add(id);
		}
		String sql = "UPDATE " + qualify(schema, table) + " SET " + String.join(", ", sets) + " WHERE " + keyColumn
				+ " IN (" + String.join(", ", marks) + ")";
		return execute(manager, url, sql, params);
	}

	private static ResultSet select(ConnectionManager manager, String url, String sql, List<?> values) {
		Connection connection = manager.getConnection(url);
		if (connection == null) {
			return null;
		}
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			ps.closeOnCompletion();
			return ps.executeQuery();
		} catch (Exception e) {
			Log.logger.fatal(sql + ": " + e.getMessage());
			return null;
		}
	}

	/** The rows whose column equals (or, with {@code like}, contains) the value, ordered by {@code orderColumn}. */
	public static ResultSet runQuery(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, String column, Object value, ColumnType type, boolean like, String orderColumn) {
		List<Object> values = new ArrayList<>();
		String sql = "SELECT " + String.join(", ", names(columnPairs)) + " FROM " + qualify(schema, table);
		if (column != null) {
			Object bound = type == ColumnType.STRING ? String.valueOf(value) : value;
			if (like) {
				sql += " WHERE " + column + " LIKE ?";
				bound = "%" + bound + "%";
			} else {
				sql += " WHERE " + column + " = ?";
			}
			values.add(bound);
		}
		if (orderColumn != null) {
			sql += " ORDER BY " + orderColumn;
		}
		return select(manager, url, sql, values);
	}

	/** All rows: every column of the table with {@code wholeRecord}, else the listed ones. */
	public static ResultSet query(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, boolean wholeRecord, String orderColumn) {
		String columns = wholeRecord ? "*" : String.join(", ", names(columnPairs));
		String sql = "SELECT " + columns + " FROM " + qualify(schema, table);
		if (orderColumn != null) {
			sql += " ORDER BY " + orderColumn;
		}
		return select(manager, url, sql, new ArrayList<>());
	}

	/** The current row of the result as column name to value. */
	public static PropertyMap readRow(ResultSet rs, String[] columnPairs) {
		PropertyMap row = new PropertyMap();
		if (rs == null) {
			return row;
		}
		try {
			ResultSetMetaData meta = rs.getMetaData();
			for (String name : names(columnPairs)) {
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					if (name.equalsIgnoreCase(meta.getColumnLabel(i))) {
						row.put(name, rs.getObject(i));
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		return row;
	}

	/** Inserts the rows of the workbook's first sheet; its first row names the columns. */
	public static boolean importWorkbook(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, XSSFWorkbook workbook) {
		if (workbook == null || workbook.getNumberOfSheets() == 0) {
			return false;
		}
		Sheet sheet = workbook.getSheetAt(0);
		Row header = sheet.getRow(sheet.getFirstRowNum());
		if (header == null) {
			return false;
		}
		DataFormatter formatter = new DataFormatter();
		List<String> headers = new ArrayList<>();
		for (Cell cell : header) {
			headers.add(formatter.formatCellValue(cell).trim());
		}
		boolean ok = true;
		for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			if (row == null) {
				continue;
			}
			PropertyMap values = new PropertyMap();
			for (int c = 0; c < headers.size(); c++) {
				String name = headers.get(c);
				if (typeOf(columnPairs, name) != null) {
					Cell cell = row.getCell(c);
					values.put(name, cell == null ? null : formatter.formatCellValue(cell));
				}
			}
			if (!values.isEmpty()) {
				ok &= insertRow(manager, url, qualify(schema, table), columnPairs, values);
			}
		}
		return ok;
	}

	public static boolean writeWorkbook(ConnectionManager manager, String url, String schema, String table,
			String[] columnPairs, XSSFWorkbook workbook) {
		return importWorkbook(manager, url, schema, table, columnPairs, workbook);
	}
}
