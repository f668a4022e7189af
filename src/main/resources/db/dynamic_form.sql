-- Schema of the dynamic_form database: (re)creates every table and the seed rows looked up by code.
CREATE DATABASE IF NOT EXISTS dynamic_form DEFAULT CHARACTER SET utf8mb4;
USE dynamic_form;

DROP TABLE IF EXISTS cb_app;
CREATE TABLE cb_app (
  app_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  app_name VARCHAR(100) NOT NULL,
  app_status VARCHAR(10),
  remarks VARCHAR(500)
);

DROP TABLE IF EXISTS cb_database;
CREATE TABLE cb_database (
  database_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  database_name VARCHAR(100) NOT NULL,
  url VARCHAR(500) NOT NULL,
  user VARCHAR(100),
  password VARCHAR(100),
  remarks VARCHAR(500)
);

DROP TABLE IF EXISTS cb_module;
CREATE TABLE cb_module (
  module_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  module_name VARCHAR(100) NOT NULL,
  app_id BIGINT,
  database_id BIGINT,
  remarks VARCHAR(500)
);

DROP TABLE IF EXISTS rb_spec;
CREATE TABLE rb_spec (
  spec_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  spec_code VARCHAR(100),
  spec_name VARCHAR(200),
  spec_type VARCHAR(10),
  module_id BIGINT,
  remarks VARCHAR(500),
  init_sql TEXT
);

DROP TABLE IF EXISTS rb_cha_spec;
CREATE TABLE rb_cha_spec (
  cha_spec_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(200) NOT NULL,
  spec_id BIGINT,
  cha_spec_name VARCHAR(200),
  value_type VARCHAR(10),
  derivation_formula TEXT,
  doc_table_seq INT,
  doc_table_name VARCHAR(100),
  doc_column_name VARCHAR(100),
  operator VARCHAR(20),
  default_value VARCHAR(500),
  UNIQUE KEY uk_rb_cha_spec_code (code)
);

DROP TABLE IF EXISTS rb_cha_spec_val;
CREATE TABLE rb_cha_spec_val (
  cha_spec_val_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  up_cha_spec_val_id BIGINT,
  cha_spec_id BIGINT,
  code VARCHAR(200) NOT NULL,
  value VARCHAR(500),
  display_value VARCHAR(500),
  seq INT,
  is_default CHAR(1) NOT NULL DEFAULT '0',
  UNIQUE KEY uk_rb_cha_spec_val_code (code),
  KEY idx_rb_cha_spec_val_spec (cha_spec_id)
);

DROP TABLE IF EXISTS rb_cha_spec_rel;
CREATE TABLE rb_cha_spec_rel (
  cha_spec_rel_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cha_spec_id BIGINT,
  rel_cha_spec_id BIGINT,
  rel_type VARCHAR(10)
);

DROP TABLE IF EXISTS cb_page;
CREATE TABLE cb_page (
  page_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  page_code VARCHAR(64) NOT NULL,
  page_name VARCHAR(200) NOT NULL,
  page_model CHAR(2) NOT NULL,
  module_id BIGINT,
  view_model_id BIGINT,
  create_date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  done_date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  UNIQUE KEY uk_cb_page_code (page_code)
);

DROP TABLE IF EXISTS cb_view_model;
CREATE TABLE cb_view_model (
  view_model_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  up_view_model_id BIGINT,
  view_model_code VARCHAR(100),
  view_model_name VARCHAR(200),
  result_head VARCHAR(2000),
  mapping_type VARCHAR(10),
  mapping_object VARCHAR(200),
  view_span_columns INT
);

DROP TABLE IF EXISTS cb_view_model_data_source;
CREATE TABLE cb_view_model_data_source (
  view_model_data_source_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  view_model_id BIGINT NOT NULL,
  data_source_type VARCHAR(10),
  expression TEXT,
  KEY idx_cb_vm_ds_vm (view_model_id)
);

DROP TABLE IF EXISTS cb_view_model_cha;
CREATE TABLE cb_view_model_cha (
  view_model_cha_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  view_model_id BIGINT NOT NULL,
  cha_spec_id BIGINT,
  mapping_type VARCHAR(10),
  mapping_object VARCHAR(200),
  mapping_field VARCHAR(200),
  is_searched_key CHAR(1) NOT NULL DEFAULT '0',
  is_searched_result CHAR(1) NOT NULL DEFAULT '0',
  max_cardinality BIGINT,
  min_cardinality BIGINT,
  seq INT,
  KEY idx_cb_vm_cha_vm (view_model_id)
);

DROP TABLE IF EXISTS cb_view_model_cha_val;
CREATE TABLE cb_view_model_cha_val (
  view_model_cha_val_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  vm_spec_cha_id BIGINT NOT NULL,
  cha_spec_val_id BIGINT NOT NULL,
  KEY idx_cb_vm_cha_val_cha (vm_spec_cha_id)
);

DROP TABLE IF EXISTS cb_page_element_def;
CREATE TABLE cb_page_element_def (
  page_element_def_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  page_element_def_code VARCHAR(50) NOT NULL,
  page_element_def_name VARCHAR(100),
  UNIQUE KEY uk_cb_page_element_def_code (page_element_def_code)
);

DROP TABLE IF EXISTS cb_page_element_def_attr;
CREATE TABLE cb_page_element_def_attr (
  page_element_def_attr_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attr_code VARCHAR(50) NOT NULL,
  attr_name VARCHAR(100),
  attr_value VARCHAR(500),
  UNIQUE KEY uk_cb_page_element_def_attr_code (attr_code)
);

DROP TABLE IF EXISTS cb_page_render;
CREATE TABLE cb_page_render (
  page_render_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  page_id BIGINT NOT NULL,
  page_element_def_id BIGINT,
  view_model_cha_id BIGINT,
  render_type VARCHAR(2) NOT NULL,
  label VARCHAR(200),
  page_element_span_columns INT,
  seq INT,
  KEY idx_cb_page_render_page (page_id, render_type)
);

DROP TABLE IF EXISTS cb_page_render_attr_use;
CREATE TABLE cb_page_render_attr_use (
  page_render_attr_use_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  page_render_id BIGINT NOT NULL,
  page_element_def_attr_id BIGINT NOT NULL,
  attr_value VARCHAR(1000),
  KEY idx_cb_page_render_attr_use_render (page_render_id)
);

INSERT INTO cb_page_element_def (page_element_def_code, page_element_def_name) VALUES
  ('input', 'Text field'),
  ('select', 'Single choice'),
  ('multiSelect', 'Multiple choice'),
  ('dateRange', 'Date range');

INSERT INTO cb_page_element_def_attr (attr_code, attr_name, attr_value) VALUES
  ('popup', 'Popup page code', ''),
  ('callback', 'Popup callback', ''),
  ('align', 'Align', 'left'),
  ('ellipsis', 'Ellipsis', 'false'),
  ('detail_url', 'Detail URL', '');

-- Page create and delete (statements createDynamicForm / createForm1 / deleteDynamicForm / deleteForm1 of page.xml).
-- p_input / p_output: JSON arrays of the page's search fields and result columns (InputDto / OutputDto).
DROP PROCEDURE IF EXISTS df_create_page;
DROP PROCEDURE IF EXISTS df_delete_page;
DELIMITER //
CREATE PROCEDURE df_create_page(p_model CHAR(2), p_name VARCHAR(200), p_code VARCHAR(64), p_module BIGINT,
  p_header VARCHAR(2000), p_sql TEXT, p_input LONGTEXT, p_output LONGTEXT)
BEGIN
  DECLARE v_page, v_vm, v_cha, v_render BIGINT;
  DECLARE EXIT HANDLER FOR SQLEXCEPTION BEGIN ROLLBACK; RESIGNAL; END;
  START TRANSACTION;
  INSERT INTO cb_view_model (view_model_code, view_model_name, result_head) VALUES (p_code, p_name, p_header);
  SET v_vm = LAST_INSERT_ID();
  INSERT INTO cb_page (page_code, page_name, page_model, module_id, view_model_id, create_date, done_date)
    VALUES (p_code, p_name, p_model, p_module, v_vm, NOW(), NOW());
  SET v_page = LAST_INSERT_ID();
  INSERT INTO cb_view_model_data_source (view_model_id, data_source_type, expression) VALUES (v_vm, p_model, p_sql);
  FOR f IN (SELECT * FROM JSON_TABLE(p_input, '$[*]' COLUMNS (element_id BIGINT PATH '$.elementId',
      spec_id BIGINT PATH '$.specId', label VARCHAR(200) PATH '$.name', col VARCHAR(200) PATH '$.column',
      seq INT PATH '$.seq', span INT PATH '$.spanColums', popup VARCHAR(1000) PATH '$.popup',
      callback VARCHAR(1000) PATH '$.callback')) AS j) DO
    INSERT INTO cb_view_model_cha (view_model_id, cha_spec_id, mapping_field, is_searched_key, is_searched_result, seq)
      VALUES (v_vm, f.spec_id, f.col, '1', '0', f.seq);
    SET v_cha = LAST_INSERT_ID();
    INSERT INTO cb_view_model_cha_val (vm_spec_cha_id, cha_spec_val_id)
      SELECT v_cha, cha_spec_val_id FROM rb_cha_spec_val WHERE cha_spec_id = f.spec_id;
    INSERT INTO cb_page_render (page_id, page_element_def_id, view_model_cha_id, render_type, label, page_element_span_columns, seq)
      VALUES (v_page, f.element_id, v_cha, '0', f.label, f.span, f.seq);
    SET v_render = LAST_INSERT_ID();
    IF f.popup <> '' AND f.callback <> '' THEN
      INSERT INTO cb_page_render_attr_use (page_render_id, page_element_def_attr_id, attr_value)
        SELECT v_render, page_element_def_attr_id, IF(attr_code = 'popup', f.popup, f.callback)
        FROM cb_page_element_def_attr WHERE attr_code IN ('popup', 'callback');
    END IF;
  END FOR;
  FOR f IN (SELECT * FROM JSON_TABLE(p_output, '$[*]' COLUMNS (element_id BIGINT PATH '$.elementId',
      spec_id BIGINT PATH '$.specId', label VARCHAR(200) PATH '$.name', col VARCHAR(200) PATH '$.column',
      seq INT PATH '$.seq', span INT PATH '$.spanColums', align VARCHAR(1000) PATH '$.align',
      ellipsis VARCHAR(10) PATH '$.ellipsis', detail_url VARCHAR(1000) PATH '$.detailUrl')) AS j) DO
    INSERT INTO cb_view_model_cha (view_model_id, cha_spec_id, mapping_field, is_searched_key, is_searched_result, seq)
      VALUES (v_vm, f.spec_id, f.col, '0', '1', f.seq);
    SET v_cha = LAST_INSERT_ID();
    INSERT INTO cb_view_model_cha_val (vm_spec_cha_id, cha_spec_val_id)
      SELECT v_cha, cha_spec_val_id FROM rb_cha_spec_val WHERE cha_spec_id = f.spec_id;
    -- a result column without an element gets 0, as PageService.updatePage stores it
    INSERT INTO cb_page_render (page_id, page_element_def_id, view_model_cha_id, render_type, label, page_element_span_columns, seq)
      VALUES (v_page, IFNULL(f.element_id, 0), v_cha, '1', f.label, f.span, f.seq);
    SET v_render = LAST_INSERT_ID();
    INSERT INTO cb_page_render_attr_use (page_render_id, page_element_def_attr_id, attr_value)
      SELECT v_render, page_element_def_attr_id, CASE attr_code WHEN 'align' THEN f.align
        WHEN 'ellipsis' THEN IF(f.ellipsis = 'true', 'true', 'false') ELSE f.detail_url END
      FROM cb_page_element_def_attr
      WHERE attr_code IN ('align', 'ellipsis') OR (attr_code = 'detail_url' AND f.detail_url <> '');
  END FOR;
  COMMIT;
END //
CREATE PROCEDURE df_delete_page(p_model CHAR(2), p_code VARCHAR(64))
BEGIN
  DECLARE v_page, v_vm BIGINT;
  DECLARE EXIT HANDLER FOR SQLEXCEPTION BEGIN ROLLBACK; RESIGNAL; END;
  SELECT page_id, view_model_id INTO v_page, v_vm FROM cb_page WHERE page_code = p_code AND page_model = p_model;
  START TRANSACTION;
  DELETE u FROM cb_page_render_attr_use u JOIN cb_page_render r ON r.page_render_id = u.page_render_id WHERE r.page_id = v_page;
  DELETE FROM cb_page_render WHERE page_id = v_page;
  DELETE v FROM cb_view_model_cha_val v JOIN cb_view_model_cha c ON c.view_model_cha_id = v.vm_spec_cha_id WHERE c.view_model_id = v_vm;
  DELETE FROM cb_view_model_cha WHERE view_model_id = v_vm;
  DELETE FROM cb_view_model_data_source WHERE view_model_id = v_vm;
  DELETE FROM cb_view_model WHERE view_model_id = v_vm;
  DELETE FROM cb_page WHERE page_id = v_page;
  COMMIT;
END //
DELIMITER ;
