-- Rows of the server tests (ids 8xxx, names tst*, query groups Tst*), loaded anew by ServerFixture.
DELETE FROM pridedex.user_session WHERE id_user IN (SELECT id FROM pridedex."user" WHERE id BETWEEN 8000 AND 8999 OR name LIKE 'tst%');
DELETE FROM pridedex.log WHERE id_bean IN (SELECT id FROM pridedex."user" WHERE name LIKE 'tst%');
DELETE FROM pridedex.group_component_state WHERE id BETWEEN 8000 AND 8999;
DELETE FROM pridedex.group_user WHERE id_user BETWEEN 8000 AND 8999;
DELETE FROM pridedex.component WHERE id BETWEEN 8000 AND 8999;
DELETE FROM pridedex."user" WHERE id BETWEEN 8000 AND 8999 OR name LIKE 'tst%';
UPDATE pridedex.groups SET id_parent = NULL WHERE id BETWEEN 8000 AND 8999 OR name LIKE 'tst%';
DELETE FROM pridedex.groups WHERE id BETWEEN 8000 AND 8999 OR name LIKE 'tst%';
DELETE FROM pridedex.query_element WHERE id_query IN (SELECT q.id FROM pridedex.query q JOIN pridedex.query_group g ON g.id = q.id_group WHERE g.name LIKE 'Tst%');
DELETE FROM pridedex.query WHERE id_group IN (SELECT id FROM pridedex.query_group WHERE name LIKE 'Tst%');
DELETE FROM pridedex.query_group WHERE name LIKE 'Tst%';

-- tstalice is in tststaff, whose components are: save enabled, delete disabled, hidden neither visible nor enabled
INSERT INTO pridedex."user" (id, name, active, password, full_name, max_sessions) VALUES (8001, 'tstalice', true, 'x', 'Alice Test', 2);
INSERT INTO pridedex.groups (id, name, active) VALUES (8001, 'tststaff', true);
INSERT INTO pridedex.groups (id, name, active, id_parent) VALUES (8002, 'tstsub', true, 8001);
INSERT INTO pridedex.group_user (id_group, id_user) VALUES (8001, 8001);
INSERT INTO pridedex.component (id, name) VALUES (8001, 'tstBtnSave'), (8002, 'tstBtnDelete'), (8003, 'tstBtnHidden');
INSERT INTO pridedex.group_component_state (id, id_group, id_component, enabled, visible) VALUES
	(8001, 8001, 8001, true, true), (8002, 8001, 8002, false, true), (8003, 8001, 8003, false, false);

-- the query-loader query "TstGroup, groups": one basic and one order by element without name, two named where elements
INSERT INTO pridedex.query_group (id, name) VALUES ('80000000000000000000000000000001', 'TstGroup');
INSERT INTO pridedex.query (id, name, lang, description, id_group, enabled, cached) VALUES
	('80000000000000000000000000000011', 'groups', 'hql', 'Groups', '80000000000000000000000000000001', 'Y', 'N');
INSERT INTO pridedex.query_element (id, element_type, id_query, name, content) VALUES
	('80000000000000000000000000000111', '0', '80000000000000000000000000000011', NULL, 'from Group g'),
	('80000000000000000000000000000112', '2', '80000000000000000000000000000011', 'name', 'where g.name = :name'),
	('80000000000000000000000000000113', '2', '80000000000000000000000000000011', 'ilike', 'where ilike(g.name, :pattern) = true'),
	('80000000000000000000000000000114', '5', '80000000000000000000000000000011', NULL, 'order by g.name');
