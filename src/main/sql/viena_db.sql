-- The processing database viena_db: TriggerProcess inserts process rows; the processing server
-- registers each uploaded file in image_video (file_name is uuid_fileName) and writes its result.
CREATE TABLE IF NOT EXISTS process (
    id SERIAL PRIMARY KEY,
    name TEXT,
    s3_details JSON,
    status BOOLEAN
);

CREATE TABLE IF NOT EXISTS image_video (
    id SERIAL PRIMARY KEY,
    file_name TEXT UNIQUE NOT NULL,
    process_id INTEGER REFERENCES process (id)
);

CREATE TABLE IF NOT EXISTS result (
    image_video_id INTEGER PRIMARY KEY REFERENCES image_video (id),
    output TEXT,
    completed INTEGER NOT NULL DEFAULT 0
);
