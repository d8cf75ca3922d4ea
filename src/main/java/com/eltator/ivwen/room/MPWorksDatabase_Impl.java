/*
 * Defines the database's seven tables, opens the database and checks that an existing file still
 * has exactly those tables and columns. The open helper sets up a delegate with table creation,
 * drop and validation steps, plus lifecycle callbacks. Room's open helper calls these steps when a
 * database file is created, upgraded or opened. The invalidation tracker watches the same seven
 * table names. clearAllTables empties those tables in a single transaction. The two accessors each
 * build one DAO lazily and share it, using double-checked locking on this database object.
 */
package com.eltator.ivwen.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.umeng.apm.monitor.WorksPublisherRoomDao;
import com.umeng.apm.monitor.WorksPublisherRoomDaoImpl;
import com.umeng.apm.monitor.ShortContentDao;
import com.umeng.umzid.pro.ShortContentDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database: supplies the open helper, the invalidation tracker, table clearing and the
 * two DAO accessors that the abstract MPWorksDatabase leaves open.
 */
public final class MPWorksDatabase_Impl extends MPWorksDatabase {
  /**
   * Lazily created DAO returned by getMpWorksAlbumDao. It is volatile so that a thread reading it
   * outside the lock sees either null or a fully constructed instance.
   */
  private volatile WorksPublisherRoomDao publisherDao;

  /**
   * Lazily created DAO returned by getMpWorksArticleDao. It is volatile for the same
   * double-checked locking reason as publisherDao.
   */
  private volatile ShortContentDao worksDao;

  /**
   * Builds the SQLite open helper whose callback creates, migrates, validates and opens the
   * schema. The returned helper is what RoomDatabase uses for every readable or writable database
   * connection.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the delegate is the schema version. The two hash strings passed after the
    // delegate are compared with the row stored in room_master_table when the database opens. If
    // that stored hash differs from both, Room refuses to open the file rather than use a schema
    // it does not recognise.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs on a brand-new database file. Every statement uses IF NOT EXISTS, so rerunning it
      // after dropAllTables, or against a file that already has some of the tables, only adds the
      // missing ones. The column lists here must stay identical to the TableInfo sets in
      // onValidateSchema, including nullability and DEFAULT clauses, or validation after a
      // migration reports a mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `works_publisher` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `works_id` INTEGER NOT NULL, `works_type` INTEGER NOT NULL, `works_mask_id` TEXT NOT NULL, `data` TEXT NOT NULL, `publish_status` INTEGER NOT NULL, `error_message` TEXT NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_article` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `cover_img_url` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `content` TEXT NOT NULL, `article_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `edit_mark` INTEGER NOT NULL, `music_url` TEXT NOT NULL, `privacy` INTEGER NOT NULL, `visit_count` INTEGER NOT NULL, `rcmd_state` INTEGER NOT NULL, `local_id` TEXT NOT NULL, `praise_count` INTEGER NOT NULL, `comment_count` INTEGER NOT NULL, `theme` INTEGER NOT NULL, `font_id` INTEGER NOT NULL, `music_desc` TEXT NOT NULL, `music_id` TEXT NOT NULL, `music_cover` TEXT NOT NULL, `music_name` TEXT NOT NULL, `music_source` TEXT NOT NULL, `music_vip` INTEGER NOT NULL, `password` TEXT NOT NULL, `password_v2` TEXT NOT NULL, `cover_crop` TEXT NOT NULL, `container_id` INTEGER NOT NULL, `stick` INTEGER NOT NULL, `state` INTEGER NOT NULL, `share_count` INTEGER NOT NULL, `text_pos` INTEGER NOT NULL, `enable_comment` INTEGER NOT NULL, `has_reward` INTEGER NOT NULL, `gift_switch` INTEGER NOT NULL DEFAULT 1, `first_share` INTEGER NOT NULL, `sample_version` INTEGER NOT NULL, `grab` INTEGER NOT NULL, `grab_link` TEXT NOT NULL, `origin_status` INTEGER NOT NULL DEFAULT -1, `has_exposure` INTEGER NOT NULL, `from` TEXT NOT NULL, `ext1` TEXT NOT NULL, `cover_cache` TEXT NOT NULL, `setting_cache` TEXT NOT NULL, `user_template_id` INTEGER NOT NULL, `user_template` TEXT NOT NULL, `template_config` TEXT NOT NULL, `title_style` TEXT NOT NULL, `deleted_at` INTEGER NOT NULL, `recycle_expired_at` INTEGER NOT NULL, `enable_watermark` INTEGER NOT NULL, `share_with_nickname` INTEGER NOT NULL, `collection` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_video` (`dbid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `url` TEXT NOT NULL, `cover_width` INTEGER NOT NULL, `cover_height` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `cover_url` TEXT NOT NULL, `description` TEXT NOT NULL, `music_id` INTEGER NOT NULL, `filter_id` INTEGER NOT NULL, `privacy` INTEGER NOT NULL, `visit_count` INTEGER NOT NULL, `praise_count` INTEGER NOT NULL, `comment_count` INTEGER NOT NULL, `share_count` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `review_status` INTEGER NOT NULL, `review_comment_status` INTEGER NOT NULL, `review_share_status` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `share_url` TEXT NOT NULL, `video_uri` TEXT NOT NULL, `persistent_id` TEXT NOT NULL, `video_data` TEXT NOT NULL, `mask_id` TEXT NOT NULL, `uri` TEXT NOT NULL, `container_id` INTEGER NOT NULL DEFAULT 1, `creation_method` INTEGER NOT NULL, `deleted_at` INTEGER NOT NULL, `recycle_expired_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_album` (`dbid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mask_id` TEXT NOT NULL, `title` TEXT NOT NULL, `tpl_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `url` TEXT NOT NULL, `cover_img` TEXT NOT NULL, `open_state` INTEGER NOT NULL, `status` INTEGER NOT NULL, `password` TEXT NOT NULL, `review_state` INTEGER NOT NULL, `visit_count` INTEGER NOT NULL, `praise_count` INTEGER NOT NULL, `comment_count` INTEGER NOT NULL, `share_count` INTEGER NOT NULL, `extra` TEXT NOT NULL, `container_id` INTEGER NOT NULL, `setting_cache` TEXT NOT NULL, `edit_cache` TEXT NOT NULL, `cover_crop` TEXT NOT NULL, `edit_mark` INTEGER NOT NULL, `local_url` TEXT NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `video_length` INTEGER NOT NULL, `deleted_at` INTEGER NOT NULL, `recycle_expired_at` INTEGER NOT NULL, `share_with_nickname` INTEGER NOT NULL, `collection_id` INTEGER NOT NULL, `collection_name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_works` (`dbid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mask_id` TEXT, `works_type` INTEGER NOT NULL, `works_data` TEXT, `container_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `wxmp_share_path` TEXT, `deleted_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_subject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `images` TEXT NOT NULL, `circle_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_short_content` (`dbid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `collection_id` INTEGER NOT NULL, `collection_name` TEXT NOT NULL, `edit_mark` INTEGER NOT NULL, `mask_id` TEXT NOT NULL, `content` TEXT NOT NULL, `media` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `longitude` TEXT NOT NULL, `latitude` TEXT NOT NULL, `province` TEXT NOT NULL, `city` TEXT NOT NULL, `address_title` TEXT NOT NULL, `address` TEXT NOT NULL, `target_poi` TEXT NOT NULL)");
        // room_master_table holds the schema identity that Room checks on each open. It sits
        // outside the seven data tables, so dropAllTables and clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE under a fixed id keeps exactly one identity row. Recreating the schema
        // overwrites that row instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a240aee86ba950a50b7f02e8d72a06a')");
      }

      // Used when Room falls back to destroying the data instead of migrating. It drops the seven
      // data tables, and Room then recreates them through createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `works_publisher`");
        _db.execSQL("DROP TABLE IF EXISTS `t_article`");
        _db.execSQL("DROP TABLE IF EXISTS `t_video`");
        _db.execSQL("DROP TABLE IF EXISTS `t_album`");
        _db.execSQL("DROP TABLE IF EXISTS `t_works`");
        _db.execSQL("DROP TABLE IF EXISTS `t_subject`");
        _db.execSQL("DROP TABLE IF EXISTS `t_short_content`");
        // Registered RoomDatabase callbacks learn about the data loss only after all seven tables
        // are gone, so any work they do sees the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once after the tables of a new database exist. It only forwards the event to the
      // registered callbacks, in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after Room has checked the stored identity hash.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised and before
        // callbacks run, because both may touch the database through this object.
        mDatabase = _db;
        // Installs the tracker's bookkeeping on this connection so that later writes to the seven
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations are applied. Removing the FTS sync triggers lets migrations alter
      // tables without old triggers firing; the invalidation tracker here declares no shadow
      // tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the live schema with the expected one, table by table, in the same order as
      // createAllTables. It returns at the first table that differs, so a single failure message
      // names only one table even when several differ. Room runs this after migrations and treats
      // a false result as a failed open, with the message shown.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count: 8 for works_publisher, matching its CREATE TABLE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsWorksPublisher = new HashMap<String, TableInfo.Column>(8);
        // Arguments are name, declared type, NOT NULL flag, position in the primary key (1 means
        // first key column, 0 means not a key column), default value and origin. Only the
        // autoincrement id is a key column.
        _columnsWorksPublisher.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("works_id", new TableInfo.Column("works_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("works_type", new TableInfo.Column("works_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("works_mask_id", new TableInfo.Column("works_mask_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("publish_status", new TableInfo.Column("publish_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("error_message", new TableInfo.Column("error_message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorksPublisher.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorksPublisher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorksPublisher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorksPublisher = new TableInfo("works_publisher", _columnsWorksPublisher, _foreignKeysWorksPublisher, _indicesWorksPublisher);
        final TableInfo _existingWorksPublisher = TableInfo.read(_db, "works_publisher");
        if (! _infoWorksPublisher.equals(_existingWorksPublisher)) {
          // The message prints both the expected and the found structure. This lets a failing
          // migration be diagnosed by comparing the two lists.
          return new RoomOpenHelper.ValidationResult(false, "works_publisher(com.eltator.ivwen.room.entity.MPWorksPublisher).\n"
                  + " Expected:\n" + _infoWorksPublisher + "\n"
                  + " Found:\n" + _existingWorksPublisher);
        }
        // t_article is the widest table: 53 columns, matching the 53 entries that follow.
        final HashMap<String, TableInfo.Column> _columnsTArticle = new HashMap<String, TableInfo.Column>(53);
        _columnsTArticle.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("cover_img_url", new TableInfo.Column("cover_img_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("article_id", new TableInfo.Column("article_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("edit_mark", new TableInfo.Column("edit_mark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_url", new TableInfo.Column("music_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("privacy", new TableInfo.Column("privacy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("visit_count", new TableInfo.Column("visit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("rcmd_state", new TableInfo.Column("rcmd_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("local_id", new TableInfo.Column("local_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("praise_count", new TableInfo.Column("praise_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("theme", new TableInfo.Column("theme", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("font_id", new TableInfo.Column("font_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_desc", new TableInfo.Column("music_desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_id", new TableInfo.Column("music_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_cover", new TableInfo.Column("music_cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_name", new TableInfo.Column("music_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_source", new TableInfo.Column("music_source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("music_vip", new TableInfo.Column("music_vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("password_v2", new TableInfo.Column("password_v2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("cover_crop", new TableInfo.Column("cover_crop", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("container_id", new TableInfo.Column("container_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("stick", new TableInfo.Column("stick", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("share_count", new TableInfo.Column("share_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("text_pos", new TableInfo.Column("text_pos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("enable_comment", new TableInfo.Column("enable_comment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("has_reward", new TableInfo.Column("has_reward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The "1" default mirrors `DEFAULT 1` for gift_switch in createAllTables. A migration that
        // adds this column without that default would produce a different TableInfo and fail
        // validation.
        _columnsTArticle.put("gift_switch", new TableInfo.Column("gift_switch", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("first_share", new TableInfo.Column("first_share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("sample_version", new TableInfo.Column("sample_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("grab", new TableInfo.Column("grab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("grab_link", new TableInfo.Column("grab_link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The "-1" default mirrors `DEFAULT -1` for origin_status in the CREATE TABLE statement.
        // It must match exactly, as a string, for the comparison to pass.
        _columnsTArticle.put("origin_status", new TableInfo.Column("origin_status", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("has_exposure", new TableInfo.Column("has_exposure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("ext1", new TableInfo.Column("ext1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("cover_cache", new TableInfo.Column("cover_cache", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("setting_cache", new TableInfo.Column("setting_cache", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("user_template_id", new TableInfo.Column("user_template_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("user_template", new TableInfo.Column("user_template", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("template_config", new TableInfo.Column("template_config", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("title_style", new TableInfo.Column("title_style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("recycle_expired_at", new TableInfo.Column("recycle_expired_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("enable_watermark", new TableInfo.Column("enable_watermark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("share_with_nickname", new TableInfo.Column("share_with_nickname", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTArticle.put("collection", new TableInfo.Column("collection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table in this schema declares foreign keys or indices, so each set is empty. A live
        // table that has gained an index would therefore fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTArticle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTArticle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTArticle = new TableInfo("t_article", _columnsTArticle, _foreignKeysTArticle, _indicesTArticle);
        final TableInfo _existingTArticle = TableInfo.read(_db, "t_article");
        if (! _infoTArticle.equals(_existingTArticle)) {
          return new RoomOpenHelper.ValidationResult(false, "t_article(com.eltator.ivwen.room.entity.MPWorksArticle).\n"
                  + " Expected:\n" + _infoTArticle + "\n"
                  + " Found:\n" + _existingTArticle);
        }
        // t_video uses dbid as its autoincrement key, while id is an ordinary NOT NULL integer
        // column. 32 columns in all.
        final HashMap<String, TableInfo.Column> _columnsTVideo = new HashMap<String, TableInfo.Column>(32);
        _columnsTVideo.put("dbid", new TableInfo.Column("dbid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("cover_width", new TableInfo.Column("cover_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("cover_height", new TableInfo.Column("cover_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("cover_url", new TableInfo.Column("cover_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("music_id", new TableInfo.Column("music_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("filter_id", new TableInfo.Column("filter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("privacy", new TableInfo.Column("privacy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("visit_count", new TableInfo.Column("visit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("praise_count", new TableInfo.Column("praise_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("share_count", new TableInfo.Column("share_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("review_status", new TableInfo.Column("review_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("review_comment_status", new TableInfo.Column("review_comment_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("review_share_status", new TableInfo.Column("review_share_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("share_url", new TableInfo.Column("share_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("video_uri", new TableInfo.Column("video_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("persistent_id", new TableInfo.Column("persistent_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("video_data", new TableInfo.Column("video_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("mask_id", new TableInfo.Column("mask_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // container_id in t_video carries default "1", matching its DEFAULT 1 clause. t_article
        // and t_album declare container_id with no default.
        _columnsTVideo.put("container_id", new TableInfo.Column("container_id", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("creation_method", new TableInfo.Column("creation_method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVideo.put("recycle_expired_at", new TableInfo.Column("recycle_expired_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTVideo = new TableInfo("t_video", _columnsTVideo, _foreignKeysTVideo, _indicesTVideo);
        final TableInfo _existingTVideo = TableInfo.read(_db, "t_video");
        if (! _infoTVideo.equals(_existingTVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "t_video(com.eltator.ivwen.room.entity.MPWorksVideo).\n"
                  + " Expected:\n" + _infoTVideo + "\n"
                  + " Found:\n" + _existingTVideo);
        }
        // t_album has 31 columns, again keyed by an autoincrement dbid.
        final HashMap<String, TableInfo.Column> _columnsTAlbum = new HashMap<String, TableInfo.Column>(31);
        _columnsTAlbum.put("dbid", new TableInfo.Column("dbid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("mask_id", new TableInfo.Column("mask_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("tpl_id", new TableInfo.Column("tpl_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("cover_img", new TableInfo.Column("cover_img", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("open_state", new TableInfo.Column("open_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("review_state", new TableInfo.Column("review_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("visit_count", new TableInfo.Column("visit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("praise_count", new TableInfo.Column("praise_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("share_count", new TableInfo.Column("share_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("extra", new TableInfo.Column("extra", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("container_id", new TableInfo.Column("container_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("setting_cache", new TableInfo.Column("setting_cache", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("edit_cache", new TableInfo.Column("edit_cache", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("cover_crop", new TableInfo.Column("cover_crop", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("edit_mark", new TableInfo.Column("edit_mark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("local_url", new TableInfo.Column("local_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("video_length", new TableInfo.Column("video_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("recycle_expired_at", new TableInfo.Column("recycle_expired_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("share_with_nickname", new TableInfo.Column("share_with_nickname", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTAlbum.put("collection_name", new TableInfo.Column("collection_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTAlbum = new TableInfo("t_album", _columnsTAlbum, _foreignKeysTAlbum, _indicesTAlbum);
        final TableInfo _existingTAlbum = TableInfo.read(_db, "t_album");
        if (! _infoTAlbum.equals(_existingTAlbum)) {
          return new RoomOpenHelper.ValidationResult(false, "t_album(com.eltator.ivwen.room.entity.MPWorksAlbum).\n"
                  + " Expected:\n" + _infoTAlbum + "\n"
                  + " Found:\n" + _existingTAlbum);
        }
        // t_works is the only table with nullable columns, 3 of its 8.
        final HashMap<String, TableInfo.Column> _columnsTWorks = new HashMap<String, TableInfo.Column>(8);
        _columnsTWorks.put("dbid", new TableInfo.Column("dbid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // false for NOT NULL matches `mask_id TEXT` without a NOT NULL clause. works_data and
        // wxmp_share_path follow the same pattern, so null values are accepted for these three
        // columns only.
        _columnsTWorks.put("mask_id", new TableInfo.Column("mask_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWorks.put("works_type", new TableInfo.Column("works_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWorks.put("works_data", new TableInfo.Column("works_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWorks.put("container_id", new TableInfo.Column("container_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWorks.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWorks.put("wxmp_share_path", new TableInfo.Column("wxmp_share_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWorks.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTWorks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTWorks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTWorks = new TableInfo("t_works", _columnsTWorks, _foreignKeysTWorks, _indicesTWorks);
        final TableInfo _existingTWorks = TableInfo.read(_db, "t_works");
        if (! _infoTWorks.equals(_existingTWorks)) {
          return new RoomOpenHelper.ValidationResult(false, "t_works(com.eltator.ivwen.room.entity.MPWorksCollection).\n"
                  + " Expected:\n" + _infoTWorks + "\n"
                  + " Found:\n" + _existingTWorks);
        }
        // t_subject has 5 columns and is keyed by id, like works_publisher and t_article.
        final HashMap<String, TableInfo.Column> _columnsTSubject = new HashMap<String, TableInfo.Column>(5);
        _columnsTSubject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSubject.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSubject.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSubject.put("circle_id", new TableInfo.Column("circle_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSubject.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSubject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSubject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSubject = new TableInfo("t_subject", _columnsTSubject, _foreignKeysTSubject, _indicesTSubject);
        final TableInfo _existingTSubject = TableInfo.read(_db, "t_subject");
        if (! _infoTSubject.equals(_existingTSubject)) {
          return new RoomOpenHelper.ValidationResult(false, "t_subject(com.eltator.ivwen.room.entity.MPWorksSubject).\n"
                  + " Expected:\n" + _infoTSubject + "\n"
                  + " Found:\n" + _existingTSubject);
        }
        // t_short_content is checked last. It has 15 columns, and all of them are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTShortContent = new HashMap<String, TableInfo.Column>(15);
        _columnsTShortContent.put("dbid", new TableInfo.Column("dbid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("collection_name", new TableInfo.Column("collection_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("edit_mark", new TableInfo.Column("edit_mark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("mask_id", new TableInfo.Column("mask_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("media", new TableInfo.Column("media", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("longitude", new TableInfo.Column("longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("latitude", new TableInfo.Column("latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("province", new TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("address_title", new TableInfo.Column("address_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShortContent.put("target_poi", new TableInfo.Column("target_poi", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTShortContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTShortContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTShortContent = new TableInfo("t_short_content", _columnsTShortContent, _foreignKeysTShortContent, _indicesTShortContent);
        final TableInfo _existingTShortContent = TableInfo.read(_db, "t_short_content");
        if (! _infoTShortContent.equals(_existingTShortContent)) {
          return new RoomOpenHelper.ValidationResult(false, "t_short_content(com.eltator.ivwen.room.entity.MPWorksShortContent).\n"
                  + " Expected:\n" + _infoTShortContent + "\n"
                  + " Found:\n" + _existingTShortContent);
        }
        // Reached only when all seven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing runs after migrations; validation has already taken place by this point.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "8a240aee86ba950a50b7f02e8d72a06a", "a12ce4ade94a10d7e925113b8be0d3bc");
    // The file name comes from the Room configuration. A null name gives an in-memory database
    // with the same callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen when the database was built creates the helper. Tables are created or
    // migrated only when a connection is first requested, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the seven tables whose writes observers and reactive queries can be told about. A table
   * added to createAllTables must also be added here, or changes to it go unreported.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: the schema has no FTS shadow tables and no views that would need
    // mapping to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "works_publisher","t_article","t_video","t_album","t_works","t_subject","t_short_content");
  }

  /**
   * Deletes every row from the seven data tables but keeps their structure and the identity row.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database allows main-thread queries.
    // Deleting seven tables and vacuuming may block for some time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes run in one transaction. If any statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back every delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `works_publisher`");
      _db.execSQL("DELETE FROM `t_article`");
      _db.execSQL("DELETE FROM `t_video`");
      _db.execSQL("DELETE FROM `t_album`");
      _db.execSQL("DELETE FROM `t_works`");
      _db.execSQL("DELETE FROM `t_subject`");
      _db.execSQL("DELETE FROM `t_short_content`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded.
      super.endTransaction();
      // A full WAL checkpoint writes the logged changes back into the main file. The returned
      // cursor is closed immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller had an outer transaction open, it
      // is still active after endTransaction, so the file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns a single shared WorksPublisherRoomDaoImpl bound to this database. The unsynchronised
   * read covers the common case once the DAO exists.
   */
  @Override
  public WorksPublisherRoomDao getMpWorksAlbumDao() {
    if (publisherDao != null) {
      return publisherDao;
    } else {
      // The lock is taken only on first use. The second null check inside stops two racing threads
      // from each creating a DAO, and the lock is the database object itself.
      synchronized(this) {
        if(publisherDao == null) {
          publisherDao = new WorksPublisherRoomDaoImpl(this);
        }
        return publisherDao;
      }
    }
  }

  /**
   * Returns a single shared ShortContentDaoImpl for this database, with the same lazy
   * double-checked creation as the other accessor.
   */
  @Override
  public ShortContentDao getMpWorksArticleDao() {
    if (worksDao != null) {
      return worksDao;
    } else {
      // Uses the same lock as getMpWorksAlbumDao, so first-time creation of either DAO holds back
      // the other.
      synchronized(this) {
        if(worksDao == null) {
          worksDao = new ShortContentDaoImpl(this);
        }
        return worksDao;
      }
    }
  }
}
