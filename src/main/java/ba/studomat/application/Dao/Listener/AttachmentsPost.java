/*
 * Callback contract that receives the attachments loaded for a post.
 */
package ba.studomat.application.Dao.Listener;

import ba.studomat.application.Model.Attachment;

import java.util.List;

public interface AttachmentsPost {
    void onAttachmentsForPost(List<Attachment> attachments);
}
