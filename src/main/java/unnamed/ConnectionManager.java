package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import lombok.Getter;

public class ConnectionManager
{
	public static boolean	initialized	= false;

	public static boolean	alwaysCommit;

	public static final String	MODE;
	public static final String	LABEL;

	@Getter
	protected String	name;
	@Getter
	protected String	path;
	
	protected PropertyMap				urlStore = new PropertyMap();
	protected Map<String, Map<QueryMode, ThreadLocalPool<Statement>>>	statementCache	= new HashMap<>();
	
	@NotNull2
	protected Map<String, Connection>			connections		= new HashMap<>();
	
	protected PropertyMap				propertyStore	= new PropertyMap();
	
	@Getter

	protected Config2			config;
	
	@Getter
	private static String		context;
	
	private static final String[]	STRINGS;
	
	static
	{
		String[] decoded = new String[33];
		int count = 0;
		setContext(null);
		// two encoded blocks; after each chunk the next char gives the length of the following chunk
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0015', '\u000e' };
		int[] keys = { 12, 88 };
		int[] masks = { 100, 15, 121, 61, 44, 60, 120 };
		for (int block = 0; block < blocks.length; block++)
		{
			String data = blocks[block];
			int length = data.length();
			char chunkLength = firstLengths[block];
			int pos = -1;
			while (true)
			{
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do
				{
					chars[index] = (char) (chars[index] ^ (keys[block] ^ masks[index % 7]));
					index++;
				}
				while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= length) break;
				chunkLength = data.charAt(pos);
			}
		}
		STRINGS = decoded;
		LABEL = STRINGS[6];
		MODE = STRINGS[29];
		initialized = true;
		alwaysCommit = true;
	}
	
	public ConnectionManager(Config2 config, String name, String path)
	{
		super();
		this.name = name;
		this.path = path;
		this.config = config;
	}
	
	
	
	public boolean isTableEmpty(String name, String table)
	{
		Statement st;
		
		boolean b = false;
		
		try
		{
			st = getStatement(getName(), StatementType.SIMPLE);
			String sql = STRINGS[0];
			sql += table;
			st.execute(sql);
			// if the result set is zero then the table is empty
			ResultSet res = st.getResultSet();
			if (res.next()) b = res.getInt(1) == 0;
			else b = true;
		}
		catch (Exception e)
		{
			Log.Log.fatal(STRINGS[9] + e.getMessage());
		}
		return b;
		
	}
	
	/**
	 * Get column names of a table directly from the database
	 */
	public List<String> getColumnNames(String table)
	{
		Connection co = getConnection(getName());
		
		List<String> columnNames = new ArrayList<String>();
		
		String sql = STRINGS[31];
		sql += table;
		
		getStatement(getName(), StatementType.SIMPLE);
		try
		{
			PreparedStatement ps = co.prepareStatement(sql);
			ResultSetMetaData rsmd = ps.getMetaData();
			int columnCount = rsmd.getColumnCount();
			for (int i = 1; i <= columnCount; i++)
			{
				columnNames.add(rsmd.getColumnName(i));
			}
		}
		catch (Exception e)
		{
			Log.Log.fatal(STRINGS[15] + e.getMessage());
			Log.Log.fatal(STRINGS[24] + sql);
		}
		return columnNames;
	}
	
	@Nullable
	public boolean closeStatements(String name, StatementType t)
	{
		return closeStatements(name, t, true);
	}
	
	@Nullable
	public boolean closeStatements(String name, StatementType t, boolean warn)
	{
		Connection co = getConnection(name);
		if (co == null) return false;
		
		try
		{
			if (co.isClosed()) return false;
			
			ThreadLocalPool<Statement> pool = statementCache.computeIfAbsent(name, (key) -> new HashMap<>()).put(t, new ThreadLocalPool<>(() ->
			{
				try
				{
					return co.createStatement();
				}
				catch (Exception e)
				{
					Log.Log.fatal(STRINGS[7], e.getMessage());
					return null;
				}
			}));
			
			if (pool != null)
			{
				for (Statement statement : pool.getItems())
				{
					statement.close();
				}
				
				if (warn) Log.Log.warn(STRINGS[30], name, t);
				
			}
			
		}
		catch (Exception err)
		{
			Log.Log.fatal(STRINGS[1], err.getMessage());
			return false;
		}
		
		return true;
	}
	
	@Nullable
	public Connection getConnection(String name)
	{
		return connections.get(name);
	}
	
	@Nullable
	public Statement getStatement(String name, QueryMode mode)
	{
		Map<QueryMode, ThreadLocalPool<Statement>> byUrl = statementCache.get(name);
		if (byUrl == null) return null;
		
		ThreadLocalPool<Statement> pool = byUrl.get(mode);
		if (pool == null) return null;
		
		return pool.get();
	}
	
	public boolean prepareStatement(String name, QueryMode mode, String sql)
	{
		Connection co = getConnection(name);
		if (co == null) return false;
		
		Map<QueryMode, ThreadLocalPool<Statement>> byMode = statementCache.computeIfAbsent(name, (key) -> new HashMap<>());
		
		Supplier< ? extends Statement> supplier = () ->
		{
			try
			{
				return co.prepareStatement(sql);
			}
			catch (Exception e)
			{
				Log.Log.fatal(STRINGS[14], e.getMessage());
				return null;
			}
		};
		
		ThreadLocalPool<Statement> pool = byMode.put(mode, new ThreadLocalPool<>(supplier));

		if (pool != null)
		{
			Log.Log.warn(STRINGS[16], name, mode);
			
			try
			{
				for (Statement statement : pool.getItems())
				{
					statement.close();
				}
			}
			catch (SQLException err)
			{
				Log.Log.error(STRINGS[17], err.getMessage());
				err.printStackTrace();
			}
		}
		
		return true;
	}
	
	public void closeAllConnections()
	{
		for (Connection connection : connections.values())
		{
			closeConnection(connection);
		}
	}
	
	public static boolean closeConnection(Connection connection)
	{
		return commitConnection(connection, false);
	}
	
	public static boolean commitConnection(Connection connection, boolean force)
	{
		if (connection == null) return false;
		try
		{
			if (connection.isClosed())
			{
				Log.Log.error(STRINGS[11]);
				return false;
			}
		}
		catch (Exception e1)
		{
			Log.Log.error(STRINGS[20] + Log.traceOf(e1));
			return false;
		}

		try
		{
			if (force || alwaysCommit)
			{
				connection.commit();
				return true;
			}
		}
		catch (Exception e)
		{
			Log.Log.error(STRINGS[10] + Log.traceOf(e));
			return false;
		}
		
		// connections that are not committed are released instead
		AppContext4.release(connection);
		return true;
	}
	
	/**
	 * <p>
	 * Warning: Not thread safe
	 * </p>
	 * <p>
	 * Closes all prepared statements and active connections
	 * </p>
	 */
	public boolean disconnect(String name)
	{
		if (STRINGS[19].equals(STRINGS[29]))
		{
			try
			{
				boolean disconnectAll = name == null || TextChecks.isEmpty((String) urlStore.get(name));
				if (disconnectAll)
				{
					for (Map<QueryMode, ThreadLocalPool<Statement>> byMode : statementCache.values())
					{
						for (ThreadLocalPool<Statement> pool : byMode.values())
						{
							try
							{
								if (pool != null)
								{
									for (Statement statement : pool.getItems())
									{
										if (statement != null)
										{
											statement.close();
										}
									}
								}
							}
							catch (SQLException err)
							{
								Log.Log.debug(Log.traceOf(err));
							}
						}
					}
					for (Connection connection : connections.values())
					{
						closeSafely(connection);
					}
					connections.clear();
					return true;
				}
				
				Map<QueryMode, ThreadLocalPool<Statement>> byMode = statementCache.get(name);
				for (ThreadLocalPool<Statement> pool : byMode.values())
				{
					for (Statement statement : pool.getItems())
					{
						if (statement != null)
						{
							statement.close();
						}
					}
				}
				
				Connection connection = getConnection(name);
				if (connection != null) 
				{
					closeSafely(connection);
					connections.remove(name);
				}
			}
			catch (SQLException err)
			{
				String path2 = (path != null) ? path : "";
				path2 += STRINGS[2] + ((this.name != null) ? this.name : "");
				int errorCode = err.getErrorCode();
				if (errorCode == 50000 && STRINGS[5].equals(err.getSQLState()))
				{
					Log.Log.debug(STRINGS[25] + path2);
					Log.Log.debug(STRINGS[18]);
					return true;
				}
				
				Log.Log.fatal(STRINGS[27] + path2);
				Log.Log.fatal(STRINGS[22] + Log.traceOf(err));
				return false;
			}
			catch (Exception ee)
			{
				Log.Log.error(Log.traceOf(ee));
			}
		}
		
		return true;
	}
	
	public static boolean closeSafely(@NotNull2 Connection connection)
	{
		try
		{
			connection.close();
		}
		catch (Exception e)
		{
			Log.Log.fatal(STRINGS[13], e.getMessage());
		}
		
		try
		{
			return connection.isClosed();
		}
		catch (Exception es)
		{
			Log.Log.debug(Log.traceOf(es));
			return false;
		}
	}
	
	/**
	 * <p>Warning: Not thread safe.</p>
	 */
	public Connection connect(String name, boolean forceAutoCommit)
	{
		String url = (String) urlStore.get(name);
		Properties p = (Properties) propertyStore.get(name);
		return openConnection(STRINGS[8], url, p, forceAutoCommit);
	}
	
	public static Connection openConnection(String value1, String value2, Properties pWithCredentials, boolean forceAutoCommit)
	{
		boolean credentialsProvided = testConnection(value1, value2, pWithCredentials);
		
		String strEverything = value1 + value2;
		
		if (!credentialsProvided)
		{
			strEverything += STRINGS[32];
		}
		
		Connection connection = null;
		try
		{
			connection = getDriverConnection(strEverything, pWithCredentials);
			connection.setAutoCommit(forceAutoCommit);
		}
		catch (SQLException err)
		{
			while (err != null)
			{
				Log.Log.fatal(STRINGS[12] + err.getMessage());
				err = err.getNextException();
			}
			logSqlException(err);
		}
		catch (Exception ee)
		{
			Log.Log.error(Log.traceOf(ee));
		}
		
		return connection;
	}
	
	private static Connection getDriverConnection(String url, Properties p) throws SQLException
	{
		return DriverManager.getConnection(url, p);
	}

	private static boolean testConnection(String value1, String value2, Properties pWithCredentials)
	{
		// probe the url with an extra suffix; the outcome decides how the real url is built
		boolean credentialsProvided = true;
		
		Connection co = null;

		try
		{
			co = getDriverConnection(value1 + value2 + STRINGS[28], pWithCredentials);
		}
		catch (Exception e)
		{
			credentialsProvided = false;
		}

		try
		{
			if (co != null)
			{
				co.close();
				co = null;
			}
		}
		catch (Exception e)
		{
			Log.Log.fatal(STRINGS[26] + e.getMessage());
		}
		
		return credentialsProvided;
		
	}
	
	public static void logSqlException(SQLException err)
	{
		while (err != null)
		{
			Log.Log.error(STRINGS[3]);
			Log.Log.error(STRINGS[23] + err.getSQLState());
			Log.Log.error(STRINGS[21] + err.getErrorCode());
			Log.Log.error(STRINGS[4] + err.getMessage());
			err = err.getNextException();
		}
	}
	
	public static void setContext(String context)
	{
		ConnectionManager.context = context;
	}
	
}
