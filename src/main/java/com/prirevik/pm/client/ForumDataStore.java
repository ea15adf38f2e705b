/*
 * Three listener lists split the notifications by level: view listeners get retry() when folder
 * data changes, folder listeners get onChanged() when the topic list changes, and topic listeners
 * get onAction() when the post list changes. setTopics and setPosts record the id their list
 * belongs to, and the push and select methods compare against those ids. Folder sortOrder values
 * serve as unread counts for hasUnread and getTotalUnread, and the select methods clear them.
 * Listeners run synchronously on the calling thread, in the order they were added.
 */
package com.prirevik.pm.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.prirevik.pm.client.messages.CommentMessage;
import com.prirevik.pm.client.messages.TopicFolder;
import com.prirevik.pm.client.messages.TopicFoldersMessage;
import com.prirevik.pm.client.messages.TopicOneMessage;
import com.prirevik.pm.client.ui.BaseDialogHelper;

/**
 * Holds the forum folders, topics and posts and notifies the registered
 * listeners whenever they change.
 */
public class ForumDataStore {
   /**
    * Notified with retry() after folder-level changes such as setFolders, setFolderItems and
    * restoreUnread.
    */
   private final List viewListeners = new LinkedList();
   /**
    * Notified with onChanged() after the topic list or a topic inside it changes.
    */
   private final List folderListeners = new LinkedList();
   /**
    * Notified with onAction() after the post list or a post inside it changes.
    */
   private final List topicListeners = new LinkedList();
   private List folders = new ArrayList(0);
   private List topics = new ArrayList();
   private List posts = new ArrayList();
   private final BaseDialogHelper loader;
   /**
    * Folder id that the loaded topics belong to, as given to setTopics; addTopicAtFront and the
    * select methods compare against it.
    */
   private String selectedTopicName;
   /**
    * Topic id that the loaded posts belong to, as given to setPosts; addPostAtFront compares
    * against it.
    */
   private String selectedPostName;
   /**
    * Set by the last pushed topic or post and cleared by restoreUnread; while it is true,
    * hasUnread reports unread without checking the folders.
    */
   private boolean hasMore;

   public ForumDataStore(BaseDialogHelper tmbm) {
      loader = tmbm;
   }

   public void setFolders(TopicFoldersMessage tfm) {
      // Keeps the message's own list rather than a copy, so later changes to it show through
      // getFolders.
      folders = tfm.folders;
      Iterator it = viewListeners.iterator();

      while(it.hasNext()) {
         RetryCallback tc = (RetryCallback)it.next();
         tc.retry();
      }

   }

   public List getFolders() {
      return folders;
   }

   public void setTopics(List topics, String id) {
      this.topics = topics;
      selectedTopicName = id;
      Iterator it = folderListeners.iterator();

      while(it.hasNext()) {
         ChangeListener tc = (ChangeListener)it.next();
         tc.onChanged();
      }

   }

   /**
    * Replaces everything from position cursor onward with the new page: with 25 topics and cursor
    * 20, the last 5 are removed before the new ones are appended, and with cursor 30 nothing is
    * removed. The cursor is unboxed, so it must not be null.
    */
   public void appendTopics(List topics, Integer cursor) {
      while(this.topics.size() > cursor.intValue()) {
         this.topics.remove(this.topics.size() - 1);
      }

      this.topics.addAll(topics);
      Iterator it = folderListeners.iterator();

      while(it.hasNext()) {
         ChangeListener tc = (ChangeListener)it.next();
         tc.onChanged();
      }

   }

   public List getPosts() {
      return posts;
   }

   public void setPosts(List posts, String id) {
      this.posts = posts;
      selectedPostName = id;
      Iterator it = topicListeners.iterator();

      while(it.hasNext()) {
         VoidCallback tc = (VoidCallback)it.next();
         tc.onAction();
      }

   }

   public void appendPosts(List topics, Integer cursor) {
      while(posts.size() > cursor.intValue()) {
         posts.remove(posts.size() - 1);
      }

      posts.addAll(topics);
      Iterator it = topicListeners.iterator();

      while(it.hasNext()) {
         VoidCallback tc = (VoidCallback)it.next();
         tc.onAction();
      }

   }

   public List getTopics() {
      return topics;
   }

   /**
    * Clears the unread count of the first folder whose subtitle equals id. If that folder's id is
    * also the stored topic-list id, every loaded topic's count is zeroed and, for topics whose
    * subject equals that id, all loaded posts are unpinned. All three listener lists are notified
    * even when no folder matched.
    */
   public void selectFolder(String id) {
      Iterator it = folders.iterator();

      while(it.hasNext()) {
         TopicFolder tf = (TopicFolder)it.next();
         if (tf.subtitle.equals(id)) {
            tf.sortOrder = Integer.valueOf(0);
            if (selectedTopicName != null && selectedTopicName.equals(id)) {
               Iterator topicIt = topics.iterator();

               while(topicIt.hasNext()) {
                  TopicOneMessage to = (TopicOneMessage)topicIt.next();
                  to.count = Integer.valueOf(0);
                  if (to.subject.equals(selectedTopicName)) {
                     Iterator postIt = posts.iterator();

                     while(postIt.hasNext()) {
                        CommentMessage cm = (CommentMessage)postIt.next();
                        cm.pinned = false;
                     }
                  }
               }
            }
            break;
         }
      }

      it = viewListeners.iterator();

      while(it.hasNext()) {
         RetryCallback tc = (RetryCallback)it.next();
         tc.retry();
      }

      it = folderListeners.iterator();

      while(it.hasNext()) {
         ChangeListener tc2 = (ChangeListener)it.next();
         tc2.onChanged();
      }

      it = topicListeners.iterator();

      while(it.hasNext()) {
         VoidCallback tc3 = (VoidCallback)it.next();
         tc3.onAction();
      }

   }

   /**
    * Zeros the count of the first topic whose subject equals item, and when item also equals the
    * stored folder id it zeros and unpins as selectFolder does. A match needs selectedTopicName
    * already set by setTopics, since it is dereferenced without a check. View listeners are not
    * notified.
    */
   public void selectTopic(String item) {
      Iterator it = topics.iterator();

      while(it.hasNext()) {
         TopicOneMessage to = (TopicOneMessage)it.next();
         if (to.subject.equals(item)) {
            to.count = Integer.valueOf(0);
            if (selectedTopicName.equals(item)) {
               // Reassigning it restarts the scan over all topics, and the break below then ends
               // the outer loop.
               it = topics.iterator();

               while(it.hasNext()) {
                  TopicOneMessage to2 = (TopicOneMessage)it.next();
                  to2.count = Integer.valueOf(0);
                  if (to2.subject.equals(selectedTopicName)) {
                     Iterator postIt = posts.iterator();

                     while(postIt.hasNext()) {
                        CommentMessage cm = (CommentMessage)postIt.next();
                        cm.pinned = false;
                     }
                  }
               }
            }
            break;
         }
      }

      it = folderListeners.iterator();

      while(it.hasNext()) {
         ChangeListener tc = (ChangeListener)it.next();
         tc.onChanged();
      }

      it = topicListeners.iterator();

      while(it.hasNext()) {
         VoidCallback tc2 = (VoidCallback)it.next();
         tc2.onAction();
      }

   }

   /**
    * When some folder's subtitle equals the stored folder id, empties the topic and post lists and
    * notifies folder and topic listeners once; otherwise nothing changes.
    */
   public void resetSelection(String id) {
      Iterator it = folders.iterator();

      while(it.hasNext()) {
         TopicFolder tf = (TopicFolder)it.next();
         if (tf.subtitle.equals(selectedTopicName)) {
            topics = new ArrayList();
            posts = new ArrayList();
            it = folderListeners.iterator();

            while(it.hasNext()) {
               ChangeListener tc = (ChangeListener)it.next();
               tc.onChanged();
            }

            it = topicListeners.iterator();

            while(it.hasNext()) {
               VoidCallback tc2 = (VoidCallback)it.next();
               tc2.onAction();
            }
            break;
         }
      }

   }

   public void removeTopic(String name) {
      Iterator it = topics.iterator();

      while(it.hasNext()) {
         TopicOneMessage to = (TopicOneMessage)it.next();
         // Removes only the first topic with this subject. The loop ends right after the removal,
         // so the topics iterator is never advanced again over the changed list.
         if (to.subject.equals(name)) {
            topics.remove(to);
            it = folderListeners.iterator();

            while(it.hasNext()) {
               ChangeListener tc = (ChangeListener)it.next();
               tc.onChanged();
            }
            break;
         }
      }

   }

   /**
    * Mirrors removeTopic for posts, matched by title, and notifies topic listeners.
    */
   public void removePost(String name) {
      Iterator it = posts.iterator();

      while(it.hasNext()) {
         CommentMessage cm = (CommentMessage)it.next();
         if (cm.title.equals(name)) {
            posts.remove(cm);
            it = topicListeners.iterator();

            while(it.hasNext()) {
               VoidCallback tc = (VoidCallback)it.next();
               tc.onAction();
            }
            break;
         }
      }

   }

   public void addViewListener(RetryCallback l) {
      viewListeners.add(l);
   }

   public void removeViewListener(RetryCallback l) {
      viewListeners.remove(l);
   }

   public void addFolderListener(ChangeListener l) {
      folderListeners.add(l);
   }

   public void removeFolderListener(ChangeListener l) {
      folderListeners.remove(l);
   }

   public void addTopicListener(VoidCallback l) {
      topicListeners.add(l);
   }

   public void removeTopicListener(VoidCallback l) {
      topicListeners.remove(l);
   }

   /**
    * The topic goes to position 0 only when folderId is the folder whose topics are loaded, but
    * hasMore is updated in every case, so a push for another folder still counts as unread.
    */
   public void addTopicAtFront(TopicOneMessage topic, String folderId, boolean unseenPushed) {
      if (selectedTopicName != null && selectedTopicName.equals(folderId)) {
         topics.add(0, topic);
         Iterator it = folderListeners.iterator();

         while(it.hasNext()) {
            ChangeListener tc = (ChangeListener)it.next();
            tc.onChanged();
         }
      }

      hasMore = unseenPushed;
   }

   public void addPostAtFront(CommentMessage post, String topic, boolean unseenPushed) {
      if (selectedPostName != null && selectedPostName.equals(topic)) {
         posts.add(0, post);
         Iterator it = topicListeners.iterator();

         while(it.hasNext()) {
            VoidCallback tc = (VoidCallback)it.next();
            tc.onAction();
         }
      }

      hasMore = unseenPushed;
   }

   /**
    * Replaces the links of the first folder whose subtitle matches, then notifies view listeners;
    * with no match nothing changes and no one is notified.
    */
   public void setFolderItems(String subtitle, List items) {
      Iterator it = folders.iterator();

      while(it.hasNext()) {
         TopicFolder tf = (TopicFolder)it.next();
         if (tf.subtitle.equals(subtitle)) {
            tf.links = items;
            it = viewListeners.iterator();

            while(it.hasNext()) {
               RetryCallback tc = (RetryCallback)it.next();
               tc.retry();
            }
            break;
         }
      }

   }

   public void setTopicItems(String subject, List items) {
      Iterator it = topics.iterator();

      while(it.hasNext()) {
         TopicOneMessage to = (TopicOneMessage)it.next();
         if (to.subject.equals(subject)) {
            to.items = items;
            it = folderListeners.iterator();

            while(it.hasNext()) {
               ChangeListener tc = (ChangeListener)it.next();
               tc.onChanged();
            }
            break;
         }
      }

   }

   public void setPostItems(String title, List items) {
      Iterator it = posts.iterator();

      while(it.hasNext()) {
         CommentMessage cm = (CommentMessage)it.next();
         if (cm.title.equals(title)) {
            cm.comments = items;
            it = topicListeners.iterator();

            while(it.hasNext()) {
               VoidCallback tc = (VoidCallback)it.next();
               tc.onAction();
            }
            break;
         }
      }

   }

   /**
    * Clears hasMore and sets each folder's count from the map entry for its subtitle, then
    * notifies view listeners once.
    */
   public void restoreUnread(Map unreadMap) {
      hasMore = false;
      Iterator it = folders.iterator();

      while(it.hasNext()) {
         TopicFolder tf = (TopicFolder)it.next();
         tf.sortOrder = (Integer)unreadMap.get(tf.subtitle);
      }

      it = viewListeners.iterator();

      while(it.hasNext()) {
         RetryCallback tc = (RetryCallback)it.next();
         tc.retry();
      }

   }

   /**
    * With hasMore false and counts 0, 0, 4 the loop stops at the third folder and returns true;
    * with all counts at zero or no folders it returns false.
    */
   public boolean hasUnread() {
      if (!hasMore) {
         Iterator it = folders.iterator();

         TopicFolder tf;
         do {
            if (!it.hasNext()) {
               return false;
            }

            tf = (TopicFolder)it.next();
         } while(tf.sortOrder.intValue() <= 0);

         return true;
      } else {
         return true;
      }
   }

   public int getTotalUnread() {
      int sum = 0;

      TopicFolder tf;
      // Adds each folder's count in the loop's update step, so counts of 2, 0 and 3 give 5, and no
      // folders give 0.
      for(Iterator it = folders.iterator(); it.hasNext(); sum += tf.sortOrder.intValue()) {
         tf = (TopicFolder)it.next();
      }

      return sum;
   }
}
