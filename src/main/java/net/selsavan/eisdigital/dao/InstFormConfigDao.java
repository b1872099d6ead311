/*
 * Stores and looks up per-form configuration properties in the instFormConfig table, passing
 * values as bound SQL arguments. save inserts one row. findByFormAndProperty returns a single
 * matching row for a form and property name, and deleteByForm removes every row of a form.
 */
package net.selsavan.eisdigital.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.cloud.base.hib.InstFormConfigDomain;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class InstFormConfigDao extends BaseService {

	public InstFormConfigDao(Context context) {
		super(context);
	}

	public void save(InstFormConfigDomain instFormConfig) {
		StringBuilder sql = new StringBuilder();
        sql.append("INSERT into instFormConfig (propName ,propValue ,formName ,instituteId ,remark)");
        // The five placeholders are filled in the order params is built, which must match the
        // column list above.
        sql.append(" VALUES (?,?,?,?,?) ");
      
        List<Object> params = new ArrayList<Object>();
        params.add(instFormConfig.getPropName());
        params.add(instFormConfig.getPropValue());
        params.add(instFormConfig.getFormName());
        params.add(instFormConfig.getInstituteId());
        params.add(instFormConfig.getRemark());
        
        getDB().execSQL(sql.toString(),params.toArray());
	}

	public List<InstFormConfigDomain> findByForm(String formName) {
		return null;
	}
	
	public InstFormConfigDomain findByFormAndProperty(String formName, String propName) {
		StringBuilder sql = new StringBuilder();
        // The id column is aliased as instFornConfigId and the ORDER BY uses that alias. When
        // several rows share a form and property, the one with the highest id is returned.
        sql.append("SELECT instFormConfigId  instFornConfigId  ,propName ,propValue ,formName ,instituteId ,remark ");
        sql.append( " FROM instFormConfig  ");
        sql.append( " WHERE formName=? " );
        sql.append( " AND propName=? " );
        sql.append( " ORDER BY instFornConfigId DESC " );
      
        InstFormConfigDomain domain;
        
        // values are bound as text; null becomes the text "null" like plain concatenation would
        Cursor cursor = getDB().rawQuery(sql.toString(),
                new String[] { String.valueOf(formName), String.valueOf(propName) });
		// Indexes 0 to 5 follow the SELECT list, and only the first row is read. If nothing
		// matches, the method returns null.
		if (cursor.moveToNext()) {
			domain = new InstFormConfigDomain();
			domain.setInstFormConfigId(cursor.getInt(0 ));
			domain.setPropName(cursor.getString( 1));
			domain.setPropValue(cursor.getString( 2));
			domain.setFormName(cursor.getString( 3));
			domain.setInstituteId(cursor.getInt( 4));
			domain.setRemark(cursor.getString( 5));
			cursor.close();
			return domain;
		}
		cursor.close();
		return null;
	}

	public void deleteByForm(String formName) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM instFormConfig");
		sql.append(" WHERE formName=? ");
		// No institute filter applies, so the rows of this form are removed for every institute.
		getDB().execSQL(sql.toString(), new Object[] { String.valueOf(formName) });
	}

}
