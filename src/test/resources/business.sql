-- Business database of the tests: one table to query and edit through the forms.
DROP DATABASE IF EXISTS df_business;
CREATE DATABASE df_business;
USE df_business;
CREATE TABLE t_order (
    order_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    order_no VARCHAR(32) NOT NULL COMMENT 'order number',
    customer VARCHAR(64),
    status VARCHAR(8),
    created DATETIME
);
INSERT INTO t_order (order_no, customer, status, created) VALUES
    ('A001', 'Alice', '1', '2026-01-05 10:00:00'),
    ('A002', 'Albert', '2', '2026-02-10 11:00:00'),
    ('B001', 'Bob', '1', '2026-03-15 12:00:00'),
    ('B002', 'Bella', '3', '2026-04-20 13:00:00');
