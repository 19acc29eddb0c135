/*
 * Declares program data access: details for a program, paged posts for a program or an episode,
 * and posting a comment with or without a file path. Both posting methods report success as a
 * boolean.
 */
package com.alraren.control.data;

import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

public interface ProgramRepository {

    ProgramDetails2 getProgramDetails(int programId, int rid) throws ApiException;

    /**
     * The page number and page size are passed as strings, not ints, here and in getEpisodeWeibos.
     */
    List<ProgramWeibo> getProgramWeibos(int programId, String pageNum, String pageSize, int replacementId) throws ApiException;

    boolean sendComment(String programId, String uid, String content) throws ApiException;

    /**
     * Takes the same arguments as sendComment, plus filePath.
     */
    boolean sendCommentWithImage(String programId, String uid, String content, String filePath) throws ApiException;

    List<ProgramWeibo> getEpisodeWeibos(String epId, String pageNum, String pageSize) throws ApiException;

}
