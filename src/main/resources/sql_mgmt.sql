CREATE TABLE IF NOT EXISTS sql_mgmt (
    datasource_id VARCHAR(64) NOT NULL,
    sql_name VARCHAR(128) NOT NULL,
    sql_text VARCHAR(4000) NOT NULL,
    PRIMARY KEY (datasource_id, sql_name)
);
