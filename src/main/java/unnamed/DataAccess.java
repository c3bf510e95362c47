package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DataAccess {

   final private static String tableName;
   private static String[] fieldPairs;  
   final private static String[] strings;

   // Decodes the class's string table: a first part with key 80, then a second part with key 10
   static
   {
   		String[] table = new String[20];
   		int count = 0;
   		String data = "";
   		int dataLength = "".length();
   		char partLength = ' ';
   		int index = -1;
   		int key = 80;
   		boolean lastPart = false;
   		while (true) {
   			index++;
   			char[] chars = data.substring(index, index + partLength).toCharArray();
   			int pos = 0;
   			do {
   				int mask;
   				switch (pos % 7) {
   					case 0: mask = 40;
   						break;
   					case 1: mask = 82;
   						break;
   					case 2: mask = 39;
   						break;
   					case 3: mask = 42;
   						break;
   					case 4: mask = 42;
   						break;
   					case 5: mask = 70;
   						break;
   					default: mask = 115;
   						break;
   				}
   				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
   				pos++;
   			} while (pos < chars.length);
   			table[count++] = new String(chars).intern();
   			if ((index += partLength) < dataLength) {
   				partLength = data.charAt(index);
   				continue;
   			}
   			if (lastPart) {
   				break;
   			}
   			data = "";
   			dataLength = "".length();
   			partLength = '\u0002';
   			index = -1;
   			key = 10;
   			lastPart = true;
   		}
   		strings = table;
   		tableName=strings[3];
   		fieldPairs=new String[]{strings[17],strings[12],strings[15],strings[11],strings[16],strings[4]} ; 
   }

	public static void deleteRow(ConnectionManager mgr, String view_name) {
				
		SqlHelper.prepareTable(mgr, view_name, strings[8],tableName,fieldPairs, strings[2]) ;	
	}
	
	public static boolean exists(ConnectionManager mgr, String view_name){
			
				
		SqlHelper.prepareTableKeys(mgr, view_name, strings[8],tableName, fieldPairs,new String[]{strings[2]});
		
		return SqlHelper.exists(mgr, view_name, strings[8],tableName, fieldPairs, strings[6] );
	}
	
	public static boolean insertRow(ConnectionManager mgr, String view_name, ConfigMap db){
		
		return SqlHelper.insertRow(mgr, view_name, tableName, fieldPairs, db) ;	
	}
	
	/**
	 * Queries the records of the table and maps each row to a ConfigMap.
	 * 
	 * @return a List of ConfigMap with one member per row, or null when the query gave no result set
	 */
	public static List<ConfigMap> findAll(ConnectionManager mgr, String view_name,
								    boolean wholerecord) {
		ConfigMap temp;
        List<ConfigMap> list = null;
        String s = "";
        ResultSet rs ;

        rs = SqlHelper.query(mgr, view_name, strings[8],tableName,fieldPairs, wholerecord , strings[2]) ;
			
        if (rs != null) {
        	list = new ArrayList<ConfigMap>();
            try {
            	while(s !=null){
            		if(rs.next()){						
            			temp = mapRow(rs);
            			list.add(temp);}
            		else{
            			s=null;
            		}
            	}
            } catch (Exception e) {
            	Log.logger.fatal(strings[0] + e.getMessage());
            }
            
            try {
            	rs.close();
            } catch (Exception e) {
            	Log.logger.fatal(strings[9] + e.getMessage());
            }
        }
        return list;
    }

	public static boolean updateRow(ConnectionManager mgr, String view_name, DataStore store){
		PreparedStatement ps = null;
		boolean b = false;
		
		ps = (PreparedStatement)mgr.getStatement(view_name, QueryMode.UPDATE_DE);
		if (ps == null){return b;}
        try  {
        	
			int i = 1;
			ps.setInt(i++, store.getId());
			ps.setString (i++, store.getName());
			Layer layer = store.getLayer(false);
			int maxvalue = 0;
			
			if (layer != null)
			  maxvalue=(int)layer.getMaxValue() ;
			ps.setInt (i++, maxvalue);
			ps.setInt (i++, store.getId());
			
	
			ps.executeUpdate();
		} catch (Exception exception) {
			Log.logger.fatal(strings[5]+ exception.getMessage());
			b = false;
			return b;
		}
		b = true;
	    return (b);
	}
	
	public static ConfigMap mapRow(ResultSet map) 
	{  
		ConfigMap row = null;
		if(null==map){
			return (null);
		}
		try {
			row = new ConfigMap();			
			Object obj =  map.getInt(1);
			row.put( strings[2], obj);
			obj =  map.getString(2);
			row.put( strings[14], obj);

			obj =  map.getInt(3);
			row.put( strings[6], obj);			
		}
		catch (Exception exception) {
			Log.logger.debug(Log.describe(exception));
		}
		
		return row;
	}
	
	public static ConfigMap findByKey(ConnectionManager mgr, String view_name, int key)
	{
		Statement stmt = mgr.getStatement(view_name, QueryMode.SIMPLE);
		String sql = strings[13];

		for (int i = 0; i < fieldPairs.length/2; i++){
			if (i == 0){
				sql += fieldPairs[2*i] ;
			}
			else {				
				sql += strings[10] + fieldPairs[2*i];
			}
		}
        sql = sql + strings[1] + key;
        
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(sql);
		} catch (Exception exception) {
			Log.logger.fatal(strings[19]+exception.getMessage()) ;
		} 
	        
		if (rs != null) {
			ConfigMap row = null;
			try {
				row = new ConfigMap();				
				while(rs.next()){
					row = mapRow(rs);					
				}
				return (row);
			}
			catch (Exception e) {
				Log.logger.debug(Log.describe(e));
			}
			return (row);
		}	
		
		return (null);
	}
	
	/**
	 * Writes an XSSFWorkbook to an sql database
	 * @param view_name Table where record will be written
	 * @param wb XSSFWorkbook object containing the spreadsheet data
	 * @return boolean
	 * 
	 */
	public static boolean writeWorkbook(ConnectionManager conn, String view_name, XSSFWorkbook wb) {	
		
		return SqlHelper.writeWorkbook(conn, view_name, strings[7],strings[18], fieldPairs, wb);
	}

}
