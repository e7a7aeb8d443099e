CREATE OR REPLACE FUNCTION float_to_string(valor real) RETURNS varchar AS $$ SELECT CAST(valor AS varchar) $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION data_to_string(valor timestamp) RETURNS varchar AS $$ SELECT to_char(valor, 'DD/MM/YYYY') $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION data_date_to_string(valor timestamp) RETURNS varchar AS $$ SELECT to_char(valor, 'DD/MM/YYYY') $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION int_to_string(valor bigint) RETURNS varchar AS $$ SELECT CAST(valor AS varchar) $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION numeric_to_string(valor numeric) RETURNS varchar AS $$ SELECT CAST(valor AS varchar) $$ LANGUAGE sql IMMUTABLE;
