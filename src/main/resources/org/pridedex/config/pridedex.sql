-- PrideDex schema for PostgreSQL, to be loaded into a fresh database:
--   psql -h localhost -U pridedex -d pridedex -f pridedex.sql
-- Column names follow org.pridedex.hibernate.JGNamingStrategy (loginTime -> login_time) for the
-- entities of org.pridedex.security.bean and org.pridedex.bean.query, and the SQL of the DAOs of
-- org.pridedex.dao.query and org.pridedex.dao.logging.

CREATE SCHEMA pridedex;

-- Security: users, groups, components and what each group may do with each component

CREATE SEQUENCE pridedex.user_id_seq;
CREATE SEQUENCE pridedex.group_id_seq;
CREATE SEQUENCE pridedex.component_id_seq;
CREATE SEQUENCE pridedex.group_component_state_id_seq;

CREATE TABLE pridedex."user" (
	id integer NOT NULL,
	name varchar(255),
	active boolean,
	password varchar(255),
	full_name varchar(255),
	last_password_change timestamp,
	temp_password boolean,
	max_password_age integer,
	max_sessions smallint NOT NULL DEFAULT 0,
	CONSTRAINT user_pk PRIMARY KEY (id)
);

CREATE TABLE pridedex.groups (
	id integer NOT NULL,
	name varchar(255),
	active boolean NOT NULL DEFAULT false,
	id_parent integer,
	CONSTRAINT groups_pk PRIMARY KEY (id),
	CONSTRAINT groups_parent_fk FOREIGN KEY (id_parent) REFERENCES pridedex.groups (id)
);

CREATE TABLE pridedex.group_user (
	id_group integer NOT NULL,
	id_user integer NOT NULL,
	CONSTRAINT group_user_pk PRIMARY KEY (id_group, id_user),
	CONSTRAINT group_user_group_fk FOREIGN KEY (id_group) REFERENCES pridedex.groups (id),
	CONSTRAINT group_user_user_fk FOREIGN KEY (id_user) REFERENCES pridedex."user" (id)
);

CREATE TABLE pridedex.component (
	id integer NOT NULL,
	name varchar(255) NOT NULL,
	id_parent integer,
	top_level boolean NOT NULL DEFAULT false,
	CONSTRAINT component_pk PRIMARY KEY (id),
	CONSTRAINT component_parent_fk FOREIGN KEY (id_parent) REFERENCES pridedex.component (id)
);

CREATE TABLE pridedex.group_component_state (
	id integer NOT NULL,
	id_group integer,
	id_component integer,
	enabled boolean NOT NULL DEFAULT false,
	visible boolean NOT NULL DEFAULT false,
	CONSTRAINT group_component_state_pk PRIMARY KEY (id),
	CONSTRAINT group_component_state_group_fk FOREIGN KEY (id_group) REFERENCES pridedex.groups (id),
	CONSTRAINT group_component_state_component_fk FOREIGN KEY (id_component) REFERENCES pridedex.component (id)
);

-- User sessions: state A active, C closed (logoff), E expired, I invalidated on server start

CREATE TABLE pridedex.user_session (
	id_user integer NOT NULL,
	login_time timestamp NOT NULL,
	access_time timestamp,
	logoff_time timestamp,
	host varchar(255),
	state char(1) NOT NULL DEFAULT 'A',
	CONSTRAINT user_session_pk PRIMARY KEY (id_user, login_time),
	CONSTRAINT user_session_user_fk FOREIGN KEY (id_user) REFERENCES pridedex."user" (id)
);

-- Query loader: the named query "Group, query, basic: a, where: b" joins the elements of the
-- query "query" of the group "Group"; an element without name is taken when none is named for
-- its type. Element types: 0 basic, 1 from, 2 where, 3 group by, 4 having, 5 order by.
-- Ids are the 32 hexadecimal digits of org.pridedex.dao.id.UUID.

CREATE TABLE pridedex.query_group (
	id varchar(32) NOT NULL,
	name varchar(255) NOT NULL,
	CONSTRAINT query_group_pk PRIMARY KEY (id),
	CONSTRAINT query_group_name_uk UNIQUE (name)
);

CREATE TABLE pridedex.query (
	id varchar(32) NOT NULL,
	name varchar(255) NOT NULL,
	lang varchar(10),                    -- hql or sql
	description varchar(4000),
	id_group varchar(32) NOT NULL,
	enabled char(1) NOT NULL DEFAULT 'Y', -- Y: served by the query loader
	cached char(1) NOT NULL DEFAULT 'N',  -- Y: results cached
	CONSTRAINT query_pk PRIMARY KEY (id),
	CONSTRAINT query_name_uk UNIQUE (id_group, name),
	CONSTRAINT query_group_fk FOREIGN KEY (id_group) REFERENCES pridedex.query_group (id)
);

CREATE TABLE pridedex.query_element (
	id varchar(32) NOT NULL,
	element_type char(1) NOT NULL,
	id_query varchar(32) NOT NULL,
	name varchar(255),
	content text,
	CONSTRAINT query_element_pk PRIMARY KEY (id),
	CONSTRAINT query_element_query_fk FOREIGN KEY (id_query) REFERENCES pridedex.query (id)
);

-- Logger: one row per logged BO action; level N normal, M medium, C critic; timestamp in
-- milliseconds since 1970; properties serialized as name=value;...

CREATE TABLE pridedex.log (
	id varchar(32) NOT NULL,
	id_user integer,
	level char(1),
	host varchar(255),
	timestamp bigint,
	entity varchar(255),
	action varchar(255),
	properties text,
	id_bean integer,
	CONSTRAINT log_pk PRIMARY KEY (id)
);

CREATE INDEX log_bean_idx ON pridedex.log (entity, id_bean);

-- Queries of the framework's user sessions (org.pridedex.security.bo.UserSessionBOImpl)

INSERT INTO pridedex.query_group (id, name) VALUES ('00000000000000000000000000000001', 'JGSession');

INSERT INTO pridedex.query (id, name, lang, description, id_group, enabled, cached) VALUES
	('00000000000000000000000000000011', 'userSessionFindForUpdate', 'hql', 'Sessions of a user in a state', '00000000000000000000000000000001', 'Y', 'N'),
	('00000000000000000000000000000012', 'userSessionFind', 'hql', 'Sessions of a user', '00000000000000000000000000000001', 'Y', 'N'),
	('00000000000000000000000000000013', 'userSessionUpdate', 'hql', 'Changes of the sessions', '00000000000000000000000000000001', 'Y', 'N');

INSERT INTO pridedex.query_element (id, element_type, id_query, name, content) VALUES
	('00000000000000000000000000000111', '0', '00000000000000000000000000000011', NULL, 'from UserSession s where s.user.id = :userId and s.state = :state'),
	('00000000000000000000000000000121', '0', '00000000000000000000000000000012', NULL, 'from UserSession s'),
	('00000000000000000000000000000122', '2', '00000000000000000000000000000012', 'loginTimeUser', 'where s.user.id = :userId and s.loginTime = :logTime'),
	('00000000000000000000000000000131', '0', '00000000000000000000000000000013', 'logoffTimeState', 'update UserSession set logoffTime = :logoffTime, state = :newState'),
	('00000000000000000000000000000132', '0', '00000000000000000000000000000013', 'accessTime', 'update UserSession set accessTime = :accTime'),
	('00000000000000000000000000000133', '2', '00000000000000000000000000000013', 'activeSessionLoginTimeUser', 'where state = ''A'' and user.id = :userId and loginTime = :logTime'),
	('00000000000000000000000000000134', '2', '00000000000000000000000000000013', 'activeSessionsExpired', 'where state = ''A'' and accessTime < :limitTime'),
	('00000000000000000000000000000135', '2', '00000000000000000000000000000013', 'activeSessions', 'where state = ''A''');
