/*
 * Declares a purpose-relevance store: reading purpose ids for a category, updating one record by
 * id, and several insert and save methods that take one record or a list.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.PurposeRelevance;

import java.util.List;

public interface IpurposeRelevanceDao {


    List<String> getPurposeIds(String category);
    boolean update(PurposeRelevance purposeRelevance, int purposeRelevanceId);

    boolean insertAndupdateDatas(List<PurposeRelevance> purposeRelevances);

    boolean insertData(PurposeRelevance purposeRelevances);

    boolean sava(PurposeRelevance purposeRelevances);

    boolean saveCategory(PurposeRelevance purposeRelevances);

    boolean saveCategorys(List<PurposeRelevance> purposeRelevances);
}
